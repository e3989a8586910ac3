/*
 * Deletes cart items described by a JSON request the caller builds, at a URL formatted with the
 * app's token. It reports a boolean outcome to the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class DeleteCartTask extends RequestTask {

	
	public DeleteCartTask(Context context, JSONObject request, boolean isShowDlg, OnDeleteCartListner listener) {
		super(context, null, isShowDlg, request);
	
		mContext = context;		
		strUrl = String.format(ServerInfo.DELETE_PRODUCT_FROM_CART, 
				WZApplication.token);		
		
		this.listener = listener;
	}

	public interface OnDeleteCartListner{
		public void onDeleteCart(boolean success);
	}
		
	OnDeleteCartListner listener = null;
	
	@Override
	void sendResult(boolean bConnection, JSONObject result) {		
		// Success needs a non-null result whose data tag equals DATA_OK. A null result
		// short-circuits the check to false.
		if(listener != null)
			listener.onDeleteCart(result != null && DATA_OK.equals(result.optString(ServerInfo.DATA_TAG)));
	}

}
