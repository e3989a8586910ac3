/*
 * Posts address JSON to the ship-address endpoint, whose URL carries the session token. It then
 * turns the det object of the reply into a ShipAddressInfo with Gson for the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ShipAddressInfo;

import org.json.JSONObject;

public class SaveShipAddressTask  extends RequestTask {
    OnSaveShipAddressListner listener = null;

    public SaveShipAddressTask(Context context, JSONObject json, boolean bShowDlg,  OnSaveShipAddressListner listener){
        super(context, null, bShowDlg, json);
        mContext = context;
        strUrl = String.format(ServerInfo.SAVE_SHIP_ADDRESS, WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject){
        // Stays null when the request failed, when det is missing or not an object, or when Gson
        // cannot map it, so the listener must handle a null address.
        ShipAddressInfo shipAddress = null;
        if(jsonObject != null) {
            try {
                JSONObject jsonShipAddr = jsonObject.getJSONObject("det");
                shipAddress = new Gson().fromJson(jsonShipAddr.toString(), ShipAddressInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if(listener != null)
            listener.OnSaveShipAddress(shipAddress);
    }

    public interface OnSaveShipAddressListner{
        public void OnSaveShipAddress(ShipAddressInfo address);
    }
}
