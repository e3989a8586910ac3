/*
 * Posts the given order JSON as the request body to the save-order endpoint and tells the listener
 * when the request has finished.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import org.json.JSONObject;

public class SavePlaceOrderTask  extends RequestTask{
    OnSavePlaceOrderListner listener = null;

    public SavePlaceOrderTask(Context context, JSONObject json, boolean bShowDlg,  OnSavePlaceOrderListner listener){
        super(context, null, bShowDlg, json);
        mContext = context;
        strUrl = ServerInfo.SAVE_ORDER_API;
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject){
        // The listener gets no result or status and fires after both successful and failed
        // requests.
        if(listener != null)
            listener.OnSavePlaceOrder();
    }

    public interface OnSavePlaceOrderListner{
        public void OnSavePlaceOrder();
    }
}
