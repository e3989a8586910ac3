/*
 * Sends a new guest's name and phone, along with the signed-in user's numeric id, as request
 * parameters. It then shows the server's message as a long toast and tells the listener the call
 * has finished, whatever the outcome.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class AddGuestTask extends RequestTask {

	public AddGuestTask(Context context, String name, String phone, boolean isShowDlg, OnAddGuestListner listener) {
		super(context, null, isShowDlg);
	
		mContext = context;		
		strUrl = ServerInfo.ADD_GUEST;		
		
		
		this.listener = listener;

		params.putString("Name", name);
		params.putString("Phone", phone);

		// The id goes out as a decimal string through %d, so an id of 42 is sent as "42".
		params.putString("user_id", String.format("%d", WZApplication.userInfo.id));

	}

	public interface OnAddGuestListner
	{
		public void onAddGuest();
	}
		
	OnAddGuestListner listener = null;
	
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
		
		// Reached on every path, including a null result or a missing message, so the callback
		// signals only that the call finished, not whether it succeeded.
		if(listener != null)
		{
			listener.onAddGuest();
		}
	}
}
