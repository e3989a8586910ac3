package com.solrovia.photofixapp.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class RemoveFromStackTask extends RequestTask {
	
	/**
	 * The callback event listener
	 */
	OnRemoveFromStackListner listener = null;
	
	/**
	 * Constructor
	 * @param context, bShowDlg
	 */
	public RemoveFromStackTask(Context context, String image, boolean bShowDlg, OnRemoveFromStackListner listener) {
		super(context, null, bShowDlg);
		mContext = context;
		
		strUrl = ServerInfo.FACEBOOK_SHARE_API;
		
		this.listener = listener;
		
		params.putString("request", "RemoveFromStack");
		params.putString("uguid", WZApplication.userInfo.GUID);
		params.putString("image", image);
	}

	/* (non-Javadoc)
	 * @see com.solrovia.photofixapp.network.RequestTask#sendResult(boolean, org.json.JSONObject)
	 */
	@Override
	void sendResult(boolean succeed, JSONObject result) {
		int	total = 0;
		
		if (result != null) {
			try {
				String message = result.getString("message");
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				total = result.getInt("total");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (listener != null) {
			listener.onRemoveFromStackListner(total);
		}
	}

	/**
	 * Event listener for remove from stack 
	 *
	 */
	public interface OnRemoveFromStackListner {
		/**
		 * Do something after removing an image from the stack
		 * @param total
		 */
		public void onRemoveFromStackListner(int total);
	}
}
