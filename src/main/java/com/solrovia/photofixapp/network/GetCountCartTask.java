/*
 * Asks the server how many items the user's cart holds and passes that count to the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class GetCountCartTask   extends RequestTask {

	public GetCountCartTask(Context context, boolean isShowDlg, OnGetCountCartListner listener) {
		super(context, null, isShowDlg);
	
		mContext = context;		
		strUrl = String.format(ServerInfo.GET_COUNT_CART, WZApplication.userInfo.GUID, WZApplication.token);
		
		this.listener = listener;
	}
	
	public interface OnGetCountCartListner{
		public void onGetCountCart(int count);
	}
	
	OnGetCountCartListner listener = null;
	
	@Override
	void sendResult(boolean bConnection, JSONObject result) {
		// Defaults to 0 for a null result or a missing or non-integer count, so a failed call and
		// an empty cart both report 0.
		int count = 0;
		if ( result != null ){
			try
			{
				count = result.getInt("count");
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		if(listener != null){
			listener.onGetCountCart(count);
		}
	}
}
