/*
 * Asks the server for the current user's stack of images by sending request "getStuck" with the
 * user's GUID, and delivers the returned path strings to an OnGetStackListner. The constructor
 * fills params, and sendResult reads the "path" array nested under "result".
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStackTask extends RequestTask {
	
	/**
	 * The callback event listener
	 */
	OnGetStackListner listener = null;
	
	/**
	 * Constructor
	 * @param context, bShowDlg
	 */
	public GetStackTask(Context context, String image, boolean bShowDlg, OnGetStackListner listener) {
		super(context, null, bShowDlg);
		mContext = context;
		
		// Uses the same endpoint as other stack requests; the "request" parameter selects the
		// action.
		strUrl = ServerInfo.FACEBOOK_SHARE_API;
		
		this.listener = listener;
		
		params.putString("request", "getStuck");
		params.putString("uguid", WZApplication.userInfo.GUID);
	}

	/* (non-Javadoc)
	 * @see com.solrovia.photofixapp.network.RequestTask#sendResult(boolean, org.json.JSONObject)
	 */
	@Override
	void sendResult(boolean succeed, JSONObject result) {
		ArrayList<String>	images = new ArrayList<String>();
		
		if (result != null) {
			try {
				
				// A missing "result" or "path", or a bad element, is caught below, keeping any
				// paths added before it.
				result = result.getJSONObject("result");
				JSONArray  arr = result.getJSONArray("path");
				
				for( int i = 0; i < arr.length(); i++ ) {
					images.add( arr.getString(i));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (listener != null) {
			// Called with an empty list when result is null.
			listener.OnGetStackListner(images);
		}
	}

	/**
	 * Event listener for get stack 
	 *
	 */
	public interface OnGetStackListner {
		/**
		 * Do something after getting the stack images
		 * @param elements
		 */
		public void OnGetStackListner(ArrayList<String> elements);
	}
}
