package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.StatisticsInfo;
import com.solrovia.photofixapp.entity.VisitorInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListVisitorsStatusTask extends RequestTask {

	OnGetVisitorsListner listener = null;

	public GetListVisitorsStatusTask(Context context, long status,
			boolean showingProgress, OnGetVisitorsListner listener) {
		super(context, null, showingProgress);
		strUrl = ServerInfo.GET_VISTORS_BY_STATUS;
		this.listener = listener;

		// Both values are sent as decimal text, so user id 42 and status 3 go out as "42" and "3".
		params.putString("user_id",
				String.format("%d", WZApplication.userInfo.id));
		params.putString("status", String.format("%d", status));

	}

	@Override
	void sendResult(boolean success, JSONObject response) {
		ArrayList<VisitorInfo> resultVisitors = new ArrayList<VisitorInfo>();
		StatisticsInfo resultStatistics = null;
		String resultBase = "";
		if (response != null) {
			try {
				
				resultBase = response.getString("base");

				JSONArray jsonUsersInfo = response.getJSONArray("data");
				// Only element 0 of "data" is read; an empty array yields a blank StatisticsInfo
				// and no visitors rather than null statistics.
				if (jsonUsersInfo.length() > 0)
				{
					JSONObject jsonFirstUser = jsonUsersInfo.getJSONObject(0);
					Gson gson = new Gson();
					resultStatistics = gson.fromJson(jsonFirstUser.toString(), StatisticsInfo.class);

					JSONArray jsonVisitorInfo = jsonFirstUser.getJSONArray("visitors");
					for (int m = 0; m < jsonVisitorInfo.length(); m++)
					{
						JSONObject jsonVistor = jsonVisitorInfo.getJSONObject(m);
						VisitorInfo vistorInfo = new VisitorInfo(jsonVistor);
						resultVisitors.add(vistorInfo);
					}
				}
				else
				{
					resultStatistics = new StatisticsInfo();
				}
				

			} catch (Exception e) {
				// Whatever was read before the failure is kept: if "base" parses but "data" is
				// missing, the listener gets that base, null statistics and an empty list.
				e.printStackTrace();
			}

		}

		if (listener != null) {
			listener.OnGetVisitors(resultStatistics, resultVisitors, resultBase);
		}
	}

	public interface OnGetVisitorsListner {
		void OnGetVisitors(StatisticsInfo resultStatistics,
				ArrayList<VisitorInfo> resultVisitors, String resultBase);
	}

}
