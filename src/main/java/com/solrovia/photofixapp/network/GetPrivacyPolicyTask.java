package com.solrovia.photofixapp.network;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPrivacyPolicyTask extends RequestTask {

	OnCompletedListener listener = null;
	
	public interface OnCompletedListener
	{
		void callback(String result);
	}
	
	public GetPrivacyPolicyTask(Context context, OnCompletedListener listener) {
		super(context, null, true);
		mContext = context;
		strUrl = String.format(ServerInfo.GET_PRIVACY_POLICY, 
				"YOUR_SAPAK_GUID");
		
		this.listener = listener;
	}
	
	@Override
	void sendResult(boolean success, JSONObject response) {

		if (response != null) {
			try {
				
				JSONArray resultArray = response.optJSONArray("det");

				// A missing or empty "det" array returns without calling the listener, as do a
				// null response and any exception.
				if (resultArray == null || resultArray.length() == 0)
					return;

				for (int i = 0; i < resultArray.length(); i++)
				{
					// Each pass reads element 0; with a listener set, the first pass delivers that
					// content and returns, and optString yields "" if the key is absent.
					JSONObject data = resultArray.getJSONObject(0);
					
					String content = data.optString("privacyPolicyContent");
					
					if (listener != null)
					{
						listener.callback(content);
						
						return;
					}
					else
						continue;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
