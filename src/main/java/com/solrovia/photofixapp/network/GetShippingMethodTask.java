/*
 * Fetches the shipping methods for a country for the logged-in user and delivers them as a list of
 * ShipMethodInfo to an OnGetShipMethodListner. The constructor fills the URL template with the
 * country id, the user's GUID and the app token. sendResult maps each element of the "det" array
 * with Gson.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ShipMethodInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get Shipping Method
 * 
 */
public class GetShippingMethodTask extends RequestTask {

	/**
	 * The callback listener
	 */
	OnGetShipMethodListner listener = null;

	/**
	 * Constructor
	 * @param context
	 * @param bShowDlg
	 * @param listener
	 */
	public GetShippingMethodTask(Context context, boolean bShowDlg,
			long countryID, OnGetShipMethodListner listener) {
		// Both WZApplication.userInfo and the token are read here, so they must be set before this
		// task is built.
		super(context, null, bShowDlg);
		mContext = context;

		strUrl = String
				.format(ServerInfo.GET_SHIP_METHOD_API,
						countryID, WZApplication.userInfo.GUID, WZApplication.token);
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see com.solrovia.photofixapp.network.RequestTask#sendResult(boolean, org.json.JSONObject)
	 */
	@Override
	void sendResult(boolean succeed, JSONObject result) {
		ArrayList<ShipMethodInfo> methods = new ArrayList<ShipMethodInfo>();
		if (result != null) {
			try {
				// If "det" is missing or an element fails to map, the catch keeps the methods
				// added so far.
				JSONArray jsArray = result.getJSONArray("det");
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject json = jsArray.getJSONObject(i);
					ShipMethodInfo method = new Gson().fromJson(json.toString(), ShipMethodInfo.class);
					methods.add(method);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called even for a null result, then with an empty list rather than null.
		if (listener != null) {
			listener.onGetShippingMethods(methods);
		}
	}

	/**
	 * Event listener for get shipping method 
	 *
	 */
	public interface OnGetShipMethodListner {
		/**
		 * Do something after geting shipping methods
		 * @param methods
		 */
		public void onGetShippingMethods(ArrayList<ShipMethodInfo> methods);
	}
}
