/*
 * Uploads an image, passed in already as a string, with the current user's numeric id to the
 * image-update endpoint, then toasts the server's message and calls onDone.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class UploadImageTask extends RequestTask {
    OnUploadImageListner listener = null;

    public interface OnUploadImageListner {
        void onDone();
    }

    public UploadImageTask(Context context, String image, boolean isShowing, OnUploadImageListner listener) {
        super(context, null, isShowing);
        this.mContext = context;
        this.strUrl = ServerInfo.UPDATE_IMAGE;
        this.listener = listener;

        this.params.putString("image", image);
        this.params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
    }

    @Override
    void sendResult(boolean status, JSONObject result) {
        // A null result or a missing "message" only skips the toast; onDone below runs in every
        // case, so the listener cannot tell success from failure.
        if (result != null) {
            try {
                String message = result.getString("message");
                Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(listener != null){
            listener.onDone();
        }
    }

}
