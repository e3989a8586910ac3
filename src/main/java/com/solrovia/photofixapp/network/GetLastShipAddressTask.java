package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ShipAddressInfo;

import org.json.JSONObject;

public class GetLastShipAddressTask extends RequestTask {

	OnGetLastShipAddrListner listener = null;

	public GetLastShipAddressTask(Context context, boolean bIsCancellable,
			OnGetLastShipAddrListner listener) {
		super(context, null, bIsCancellable);
		mContext = context;
		strUrl = String
				.format(ServerInfo.GET_LAST_SHIP_ADDRESS,
						WZApplication.userInfo.GUID,WZApplication.token);
		this.listener = listener;

	}

	@Override
	void sendResult(boolean success, JSONObject response) {

		ShipAddressInfo shipaddress = null;

		// A null response, a missing "det" key or a Gson failure all leave shipaddress null, and
		// the listener is still called with that null.
		if (response != null) {
			try {
				JSONObject jsonShipAddr = response.getJSONObject("det");
				shipaddress = new Gson().fromJson(jsonShipAddr.toString(),
						ShipAddressInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (listener != null) {
			listener.onGetLastShipAddress(shipaddress);
		}
	}

	public interface OnGetLastShipAddrListner {
		void onGetLastShipAddress(ShipAddressInfo resultShipAddress);
	}

}
