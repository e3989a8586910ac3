/*
 * Posts a new item count for one cart entry, with the cart id placed in the URL and the count sent
 * as a form field.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import org.json.JSONObject;

public class UpdateCartNumTask extends RequestTask {
    OnUpdateCartListener listener = null;

    public UpdateCartNumTask(Context context, int cartId, int count, boolean bShowDlg,  OnUpdateCartListener listener){
        super(context, null, bShowDlg);
        mContext = context;
        strUrl = String.format(ServerInfo.UPDATE_CART_NUM_ITEMS, cartId);

        params.putString("count", String.format("%d", count));
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject){
        // The listener always receives true, even when the request failed; in that case
        // onPostExecute has already shown the network error.
        if(listener != null)
            listener.onResponse(true);
    }

    public interface OnUpdateCartListener{
        public void onResponse(boolean success);
    }
}
