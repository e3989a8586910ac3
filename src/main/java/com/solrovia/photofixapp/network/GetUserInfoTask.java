package com.solrovia.photofixapp.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.PhotographerInfo;
import com.solrovia.photofixapp.entity.UserInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Get the current client info from server
 * 
 * 
 */
public class GetUserInfoTask extends RequestTask {
	
	/**
	 * Err tag
	 */
	private static final String TAG = "GetUserInfoTask";

	private List<String> forceOverrideAttrs = Arrays.asList("sapakPhone");

	/**
	 * The callback listener interface
	 */
	OnCompletedListener listener = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param bShowDlg
	 * @param listener
	 */
	public GetUserInfoTask(Context context, String password, boolean bShowDlg, OnCompletedListener listener) {
		super(context, null, bShowDlg);

		PhotographerInfo item = WZApplication.photographerInfo;

		// the password goes in the form body, so it stays out of the URL and its logs
		params.putString("password", password);

		strUrl = String.format(ServerInfo.LOGIN_USER, item.id);
		Log.d(TAG, "Request user info for sapakID " + item.id);

		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see com.solrovia.photofixapp.network.RequestTask#sendResult(boolean, org.json.JSONObject)
	 */
	@Override
	void sendResult(boolean succeed, JSONObject result) {
		UserInfo item = null;
		if (result != null) {
			try {
				item = new UserInfo(result);
				overrideTranslation(result);
			} catch (Exception e) {
				item = new UserInfo();
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.onReceived(item);
		}
	}

	/**
	 * Override attributes in PhotographerInfo with JSONObject dynamically. The
	 * attributes that should be overridden were prefixed with txt.
	 *
	 * @param jsonObject
	 *            The json object response from user API
	 */
	private void overrideTranslation(JSONObject jsonObject) {
		Iterator<String> keys = jsonObject.keys();
		if (keys != null && keys.hasNext()) {
			do {
				String key = keys.next();
				boolean bShouldOverride = key.startsWith("txt");
				if (forceOverrideAttrs.contains(key)) {
					bShouldOverride = true;
				}
				if (bShouldOverride) {
					Log.d(TAG, "Will override " + key);
					String value = jsonObject.optString(key);
					try {
						Field field = PhotographerInfo.class.getDeclaredField(key);
						field.setAccessible(true);
						field.set(WZApplication.photographerInfo, value);
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			while (keys.hasNext());
		}
	}

	/**
	 * The callback listener interface
	 * 
	 *
	 */
	public interface OnCompletedListener {
		/**
		 * Callback function
		 * 
		 * @param item
		 *            photographer's client
		 */
		public void onReceived(UserInfo item);
	}
}
