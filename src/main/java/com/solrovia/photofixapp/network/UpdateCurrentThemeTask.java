/*
 * Sends the chosen theme id with the current user's GUID to the theme-update endpoint, then shows
 * the server's message as a long toast and notifies the listener once sendResult gets the
 * response.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class UpdateCurrentThemeTask extends RequestTask {
    OnUpdateCurrentThemeListner listener = null;

    public interface OnUpdateCurrentThemeListner {
        void onComplete();
    }

    public UpdateCurrentThemeTask(Context context, String tguid, boolean isShowing, OnUpdateCurrentThemeListner listener) {
        super(context, null, isShowing);
        this.mContext = context;
        this.strUrl = ServerInfo.UPDATE_CURRENT_THEME;
        this.listener = listener;

        // WZApplication.userInfo is read here at construction, so it must already be set when the
        // task is built.
        this.params.putString("cguid", WZApplication.userInfo.GUID);
        this.params.putString("tguid", tguid);
    }

    @Override
    void sendResult(boolean status, JSONObject result) {
        // If the response is null or lacks a "message" string, no toast is shown, but the listener
        // below is still called.
        if (result != null) {
            try {
                String message = result.getString("message");
                Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(listener != null){
            listener.onComplete();
        }
    }

}
