/*
 * Requests the user's payment split info, with the GUID and token in the URL. It wraps the whole
 * response object in a ChainPaymentInfo for the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ChainPaymentInfo;

import org.json.JSONObject;

public class GetChainPaymentInfoTask extends RequestTask {

	public GetChainPaymentInfoTask(Context context, boolean isShowDlg, OnGetPaymentInfoListener listener) {
		super(context, null, isShowDlg);
		
		mContext = context;		
		strUrl = String.format(ServerInfo.GET_CHAIN_PAYMENT_INFO, 
				WZApplication.userInfo.GUID, WZApplication.token);
		
		// the URL carries the http token, so it is not logged
		Log.d("REQUEST", "getPaymentSplit");
		
		this.listener = listener;
	}

	public interface OnGetPaymentInfoListener{
		public void onResponse(ChainPaymentInfo info);
	}
		
	OnGetPaymentInfoListener listener = null;
	
	@Override
	void sendResult(boolean bConnection, JSONObject result) {
		// Stays null when result is null or the ChainPaymentInfo constructor throws, so listeners
		// must accept a null info.
		ChainPaymentInfo info = null;
		if ( result != null ){
			try {
				
				info = new ChainPaymentInfo(result);
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		if(listener != null){
			listener.onResponse(info);
		}
	}
}
