/*
 * Marks the user's product as done or not done, optionally for a given moodboard id. The class
 * sets no listener and does not override result handling.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

public class CompleteProductTask extends RequestTask {

	public CompleteProductTask(Context context, boolean isComplete) {
		super(context, null, false);		

		strUrl = ServerInfo.COMPLETE_PRODUCT;		

		// The flag is sent as the string "1" or "0".
		params.putString("done", isComplete ? "1" : "0");
		params.putString("uguid", WZApplication.userInfo.GUID);
	}
	
	public CompleteProductTask(Context context, boolean isComplete, long  moodboardID ){
		
		super(context, null, false);		

		strUrl = ServerInfo.COMPLETE_PRODUCT;		

		params.putString("done", isComplete ? "1" : "0");
		params.putString("uguid", WZApplication.userInfo.GUID);
		params.putLong("moodboardID", moodboardID);
	}
}
