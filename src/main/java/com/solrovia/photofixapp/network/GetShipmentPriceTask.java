package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

/**
 *  shipment price and totoal price
 *
 */
public class GetShipmentPriceTask extends RequestTask {
	
	/**
	 * The callback event listener
	 */
	OnGetShipmentPriceListener listener = null;
	
	/**
	 * Constructor
	 * @param context
	 * @param bShowDlg
	 */
	public GetShipmentPriceTask(Context context, boolean bShowDlg, long shipmentPricingID, OnGetShipmentPriceListener listener) {
		super(context, null, bShowDlg);
		
		mContext = context;
		
		strUrl = String.format(ServerInfo.GET_SHIPMENT_PRICE_AND_TOTAL,
				shipmentPricingID, WZApplication.userInfo.GUID, WZApplication.token);
		
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see com.solrovia.photofixapp.network.RequestTask#sendResult(boolean, org.json.JSONObject)
	 */
	@Override
	void sendResult(boolean succeed, JSONObject result) {
		String shipment = "";
		String total = "";
		
		if (result != null) {
			try {
				shipment = result.getString("shipment");
				total = result.getString("total");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.onResponse(shipment, total);
		}
	}

	/**
	 * Event listener for get shipment price 
	 *
	 */
	public interface OnGetShipmentPriceListener {
		/**
		 * Do something after getting shipment and total price
		 * @param shipment
		 * @param total
		 */
		public void onResponse(String shipment, String total);
	}
}
