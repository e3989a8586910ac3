/*
 * Deletes one guest by id with a non-POST request. It then toasts the server message and notifies
 * the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class DeleteGuestTask extends RequestTask {

	public DeleteGuestTask(Context context, long del_id, boolean isShowDlg, OnDeleteGuestListner listener) {
		super(context, null, isShowDlg);
	
		mContext = context;		
		// Both ids go into the URL template in order: the user's id first, then del_id.
		strUrl = String.format(ServerInfo.DELETE_GUEST, WZApplication.userInfo.id, del_id);		
		

		this.listener = listener;
		
		// Set after super, so this value wins over whatever the superclass constructor assigned.
		// The ids ride in the URL, so no params are added.
		this.isPostRequest = false;
	}

	public interface OnDeleteGuestListner
	{
		public void OnDeleteGuest();
	}
		
	OnDeleteGuestListner listener = null;
	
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
		
		if(listener != null)
		{
			listener.OnDeleteGuest();
		}
	}
}
