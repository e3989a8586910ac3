package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.entity.PhotographerInfo;

import org.json.JSONObject;

public class GetPhotographerTask extends RequestTask {

	public interface onGetInfoListener{
		void onGetInfo(PhotographerInfo result);
	}
	
	onGetInfoListener listener = null;
	
	public GetPhotographerTask(Context context, onGetInfoListener listener)
	{
		super(context, null, false);
		
		this.strUrl = ServerInfo.SERVER_API + "photographerApp.php?android=true&g=YOUR_SAPAK_GUID";
		
		this.listener = listener;
	}
	
	@Override
	void sendResult(boolean success, JSONObject response) {
		PhotographerInfo result = null;
		
		// The listener gets null when there is no response or when the PhotographerInfo
		// constructor throws; in the second case the unknown-format notice is shown as well.
		if (response != null)
		{
			try {
				result = new PhotographerInfo(response);
			}
			catch (Exception e)
			{
				showUnknownFormat(context);
				e.printStackTrace();
			}
		}
		if (listener != null)
		{
			listener.onGetInfo(result);
		}
	}

}
