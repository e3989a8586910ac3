/*
 * Posts a cover-update JSON body to a URL formatted with the current user's GUID, and reports the
 * outcome to the listener as one boolean.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class UpdateDateCoverTask extends RequestTask {

    public interface OnUpdateDateCoverListener{
        void onResponse(boolean result);
    }
    OnUpdateDateCoverListener listener = null;
    public UpdateDateCoverTask(Context context, JSONObject info, boolean isShowing, OnUpdateDateCoverListener listener) {
        super(context, null, isShowing, info);

        this.mContext = context;
        this.strUrl = String.format(ServerInfo.UPDATE_DATE_COVER, WZApplication.userInfo.GUID);
        this.listener = listener;

    }



    @Override
    void sendResult(boolean status, JSONObject result) {
        if(listener != null){
            // True only for a non-null response whose data tag equals DATA_OK; optString gives an
            // empty string for a missing tag, so that case reports false.
            listener.onResponse(result != null && DATA_OK.equals(result.optString(ServerInfo.DATA_TAG)));
        }
    }

}
