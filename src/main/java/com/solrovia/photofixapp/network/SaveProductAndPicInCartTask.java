/*
 * Posts product and picture JSON to a cart endpoint whose URL carries the user GUID and session
 * token, and reports success to the listener as a boolean.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class SaveProductAndPicInCartTask extends RequestTask {
    OnSaveProductInCartListener listener = null;

    public SaveProductAndPicInCartTask(Context context, JSONObject json, boolean bShowDlg,  OnSaveProductInCartListener listener){
        super(context, null, bShowDlg, json);
        mContext = context;
        strUrl = String.format(ServerInfo.SAVE_PRODUCT_AND_PIC_IN_CART, WZApplication.userInfo.GUID, WZApplication.token);
        // The token is masked before logging, and RequestTask masks it the same way when it logs
        // again in doInBackground.
        Log.d("Request to", strUrl.replaceAll("http_token=[^&]*", "http_token=***"));
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject){

        // Success means the reply parsed and contains a det key; a null reply or one without det
        // gives false.
        if(listener != null)
            listener.OnSaveProductInCart(jsonObject != null && jsonObject.has("det"));
    }

    public interface OnSaveProductInCartListener{
        public void OnSaveProductInCart(boolean success);
    }
}
