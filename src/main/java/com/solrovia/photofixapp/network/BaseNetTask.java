/*
 * Abstract AsyncTask base that keeps the calling Context and a flag. The flag decides whether
 * error and result messages pop up as an alert dialog with a single OK button.
 */
package com.solrovia.photofixapp.network;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class BaseNetTask extends AsyncTask<Boolean, Long, JSONObject> {

	/**
	 * When false, showResultMsg does nothing, which makes showNetworkError and showUnknownFormat
	 * silent too.
	 */
	boolean bShowDlg = true;
	
	Context mContext;
	
	public BaseNetTask(Context context)
	{
		mContext = context;
	}
	
	public void showNetworkError(Context context)
	{
		showResultMsg(context, "Network Connection Error");
	}
	
	public void showUnknownFormat(Context context)
	{		
		showResultMsg(context, "Invalid Server Response");
	}
	
	public void showResultMsg(Context context, String msg)
	{
		if(bShowDlg)
		{
			// The dialog is built from the Context argument, not from mContext, so it needs a
			// Context that can host a window.
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
			
			dlgBuilder.setMessage(msg).setPositiveButton("OK", null);
		
			AlertDialog dlg = dlgBuilder.create();
			dlg.show();
		}
	}
		
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
