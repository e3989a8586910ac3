/*
 * Sends a batch of visitors as one string, along with the user's numeric id. It then toasts the
 * server message and notifies the listener whatever the outcome.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class BulkAddGuestTask extends RequestTask {

	public BulkAddGuestTask(Context context, String visitors, boolean isShowDlg, OnBulkAddGuestListner listener) {
		super(context, null, isShowDlg);
	
		mContext = context;		
		strUrl = ServerInfo.BULK_ADD_GUEST;		
		
		
		this.listener = listener;

		// The visitors string is sent as given, with no splitting or encoding here.
		params.putString("visitors", visitors);
		params.putString("user_id", String.format("%d", WZApplication.userInfo.id));

	}

	public interface OnBulkAddGuestListner
	{
		public void onBulkAddGuest();
	}
		
	OnBulkAddGuestListner listener = null;
	
	@Override
	void sendResult(boolean bConnection, JSONObject result) {
		try
		{
			if (result != null)
			{
				String message = result.getString("message");
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Called on every path, even with a null result or a missing message, so it signals
		// completion only.
		if(listener != null)
		{
			listener.onBulkAddGuest();
		}
	}
}
