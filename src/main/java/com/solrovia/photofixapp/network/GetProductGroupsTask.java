package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductGroupsTask extends RequestTask{

	public interface OnGetProductGroupsListener
	{
		void onResponse(ArrayList<GroupInfo> response);
	}
	
	OnGetProductGroupsListener listener = null;
	
	public GetProductGroupsTask(Context context, boolean bIsCancellable, OnGetProductGroupsListener listener) {
		super(context, null, bIsCancellable);
		mContext = context;
		strUrl = String.format(ServerInfo.GET_PRODUCT_GROUPS,WZApplication.userInfo.GUID);
		this.listener = listener;
	}
	
	@Override
	void sendResult(boolean success, JSONObject response) {
		
		// With no response the listener gets an empty list; when the third of five entries fails,
		// it gets the first two and the rest are skipped.
		ArrayList<GroupInfo> resultGroups = new ArrayList<GroupInfo>();
		if (response != null)
		{
			try {
				JSONArray jsonGroupInfo = response.getJSONArray("det");
				for (int k = 0; k < jsonGroupInfo.length(); k++)
				{
					JSONObject jsonGroup = jsonGroupInfo.getJSONObject(k);
					
					GroupInfo groupInfo = new Gson().fromJson(jsonGroup.toString(), GroupInfo.class);
					resultGroups.add(groupInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (listener != null)
		{
			listener.onResponse(resultGroups);
		}
		
	}
}
