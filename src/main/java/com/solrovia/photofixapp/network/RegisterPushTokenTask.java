package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.solrovia.photofixapp.WZApplication;

/**
 * Add push token to server, so we can receive some push from server
 * 
 */
public class RegisterPushTokenTask extends RequestTask {

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param photographerID
	 * @param clientid
	 * @param deviceID
	 * @param listener
	 */
	public RegisterPushTokenTask(Context context, long photographerID, long clientId,
			String deviceID, onExecuteListener listener) {
		super(context, listener, false);

		strUrl = ServerInfo.REGISTER_PUSH_TOKEN;
		params.putLong("sapakID", photographerID);
		if (clientId > 0) {
			params.putLong("clientID", clientId);
		}
		params.putString("deviceID", deviceID);
		params.putString("device", "android");
	}

	/**
	 * Register current device/user to push notification center and save tokan
	 * to server
	 * 
	 * @param context
	 * @return
	 */
	public static String register(Context context) {
		String token = GCMRegistrar.getRegistrationId(context);
		register(context, token);
		return token;
	}

	/**
	 * Save tokan to server
	 * 
	 * @param context
	 * @param token
	 */
	public static void register(Context context, String token) {
		new RegisterPushTokenTask(context, WZApplication.photographerInfo.id,
				WZApplication.userInfo.id, token, null).execute();
	}

	public static void clear(Context context) {
		register(context, "");
	}
}
