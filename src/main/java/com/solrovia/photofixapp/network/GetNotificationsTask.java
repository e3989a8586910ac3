package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.NotificationInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNotificationsTask extends RequestTask {

	public interface onGetNotificationsListener{
		void onGetInfo(ArrayList<NotificationInfo> result);
	}
	
	onGetNotificationsListener listener = null;
	
	public GetNotificationsTask(Context context, onGetNotificationsListener listener)
	{
		super(context, null, true);
		
		this.strUrl = ServerInfo.NOTIFICATIONS+WZApplication.photographerInfo.id;
		
		this.listener = listener;
	}

	@Override
	void sendResult(boolean success, JSONObject response) {
		// The listener receives null for a missing response or any parse error, and an empty list
		// when the array has no entries.
		ArrayList<NotificationInfo> result = null;
		
		if (response != null)
		{
			try {
				JSONArray jsonNotifications = response.getJSONArray("notifications");
				result = new ArrayList<NotificationInfo>();
				
				for (int i=0; i<jsonNotifications.length(); i++)
				{
					JSONObject jsonItem = jsonNotifications.getJSONObject(i);
					
					NotificationInfo info = new Gson().fromJson(jsonItem.toString(), NotificationInfo.class);
					
					result.add(info);
				}
			}
			catch (Exception e)
			{
				showUnknownFormat(context);
				e.printStackTrace();
				// Items added before the failure are discarded, so a partial list is not passed
				// on; the unknown-format notice is shown to the user first.
				result = null;
			}
		}
		
		if (listener != null)
			listener.onGetInfo(result);
	}

}
