/*
 * Reads the device's contacts on a background thread through GlobalFunc.getContacts, optionally
 * showing a LoadingDialog meanwhile, and hands the list to an OnImportContactsListner. No server
 * request is made. It extends BaseNetTask and overrides the AsyncTask steps directly: onPreExecute
 * shows the dialog, doInBackground fills mContacts, and onPostExecute dismisses the dialog and
 * calls the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.LoadingDialog;
import com.solrovia.photofixapp.entity.ContactInfo;
import com.solrovia.photofixapp.utils.GlobalFunc;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Import contacts from the device
 * 
 */
public class ImportContactsTask extends BaseNetTask {
	
	/**
	 * The callback event listener
	 */
	OnImportContactsListner listener = null;
	
	/**
	 * The imported contacts
	 */
	ArrayList<ContactInfo> mContacts = null;
	
	/**
	 * The loading dialog
	 */
	LoadingDialog dlgLoading = null;
	
	WZApplication application;
	
	/**
	 * Constructor
	 * @param context
	 * @param bShowDlg
	 */
	public ImportContactsTask(Context context, boolean bShowDlg, OnImportContactsListner listener) {
		super(context);
		
		this.listener = listener;
		this.bShowDlg = bShowDlg;
		// Throws ClassCastException if the application object is not a WZApplication.
		this.application = (WZApplication) context.getApplicationContext();
		mContext = context;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		// AsyncTask runs onPreExecute on the UI thread, so the dialog can be shown here before the
		// background work starts.
		if (bShowDlg) {
			dlgLoading = new LoadingDialog(mContext);
			dlgLoading.show();
		}
		
		super.onPreExecute();
	}
	
	@Override
	protected JSONObject doInBackground(Boolean... params) {
		mContacts = GlobalFunc.getContacts(mContext);
		// The contacts travel through the mContacts field rather than the return value, which
		// onPostExecute reads.
		return null;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		// Dismisses only a dialog still showing, and drops the reference so it is not dismissed
		// twice.
		if ( dlgLoading != null && dlgLoading.isShowing() ) {
			dlgLoading.dismiss();
			bShowDlg = false;
			
			dlgLoading = null;
		}
		if (listener != null) {
			// Passes whatever getContacts returned, without checking it.
			listener.onDone(mContacts);
		}
		
		super.onPostExecute(result);
	}

	/**
	 * Event listener for import contacts 
	 *
	 */
	public interface OnImportContactsListner {
		/**
		 * Do something with contacts
		 * @param contacts
		 */
		public void onDone(ArrayList<ContactInfo> contacts);
	}
}
