package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

/**
 * Whatsapp share shop
 * 
 */
public class GetWhatsappShareShopTask extends RequestTask {
	
	/**
	 * The callback event listener
	 */
	OnAddShareShopListner listener = null;
	
	String packageName = "";
	
	/**
	 * Constructor
	 * @param context
	 * @param jsonRequest
	 * @param bShowDlg
	 */
	public GetWhatsappShareShopTask(Context context, JSONObject jsonRequest, String packageName, boolean bShowDlg, OnAddShareShopListner listener) {
		super(context, null, bShowDlg, jsonRequest);
		mContext = context;
		this.packageName = packageName;
		
		strUrl = ServerInfo.GET_WHATSAPP_SHARELINK_MESS + WZApplication.userInfo.GUID;
		
		this.listener = listener;
	}
	
	/* (non-Javadoc)
	 * @see com.solrovia.photofixapp.network.RequestTask#sendResult(boolean, org.json.JSONObject)
	 */
	@Override
	void sendResult(boolean succeed, JSONObject result) {
		String	urlID = "";
		if (result != null) {
			try {
				urlID = result.getString("urlID");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.OnAddShareShopListner(urlID, packageName);
		}
	}

	/**
	 * Event listener for share shop link 
	 *
	 */
	public interface OnAddShareShopListner {
		/**
		 * Do something after getting the share link id
		 * @param urlID
		 * @param packageName
		 */
		public void OnAddShareShopListner(String urlID, String packageName);
	}
}
