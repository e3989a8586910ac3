package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class GetCountCartTask   extends RequestTask {

	public GetCountCartTask(Context context, boolean isShowDlg, OnGetCountCartListner listener) {
		super(context, null, isShowDlg);
	
		mContext = context;		
		strUrl = String.format("http://photoserver.example//api/store/index.php?method=getCountCart&format=json&uguid=%s&http_token=%s", WZApplication.userInfo.GUID, WZApplication.token);
		
		this.listener = listener;
	}
	
	public interface OnGetCountCartListner{
		public void onGetCountCart(int count);
	}
	
	OnGetCountCartListner listener = null;
	
	@Override
	void sendResult(boolean bConnection, JSONObject result) {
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
