/*
 * Posts an image to the AddToStack request of the share endpoint, keyed by the user's GUID. It
 * then toasts the server message and passes the returned total to the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class AddToStackTask extends RequestTask {

	public AddToStackTask(Context context, String image, boolean isShowDlg, OnAddToStackListner listener) {
		super(context, null, isShowDlg);
	
		mContext = context;		
		strUrl = ServerInfo.FACEBOOK_SHARE_API;		
		
		
		this.listener = listener;

		params.putString("request", "AddToStack");
		params.putString("uguid", WZApplication.userInfo.GUID);
		params.putString("image" , image);

	}

	public interface OnAddToStackListner
	{
		public void onAddToStackListner(int total);
	}
		
	OnAddToStackListner listener = null;
	
	@Override
	void sendResult(boolean bConnection, JSONObject result) {
		// Stays 0 unless both message and total parse. getString throws before getInt runs when
		// message is missing, so a total sent without a message is reported as 0.
		int total = 0;
		try
		{
			if (result != null)
			{
				String message = result.getString("message");
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				total = result.getInt("total");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(listener != null)
		{
			listener.onAddToStackListner(total);
		}
	}
}
