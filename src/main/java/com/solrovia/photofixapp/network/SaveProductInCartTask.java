/*
 * Posts product JSON to the cart endpoint built from the user GUID and session token, and passes
 * the listener true only when the reply contains a det key.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class SaveProductInCartTask extends RequestTask {
    OnSaveProductInCartListner listener = null;

    public SaveProductInCartTask(Context context, JSONObject json, boolean bShowDlg,  OnSaveProductInCartListner listener){
        super(context, null, bShowDlg, json);
        mContext = context;
        // The GUID is formatted in first and the token second, so the placeholders in
        // SAVE_PRODUCT_IN_CART must follow that order.
        strUrl = String.format(ServerInfo.SAVE_PRODUCT_IN_CART, WZApplication.userInfo.GUID, WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject){

        if(listener != null)
            listener.OnSaveProductInCart(jsonObject != null && jsonObject.has("det"));
    }

    public interface OnSaveProductInCartListner{
        public void OnSaveProductInCart(boolean success);
    }
}
