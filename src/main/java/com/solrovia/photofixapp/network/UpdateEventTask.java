/*
 * Sends the edited event details (couple names, date, text, place, address, ceremony and reception
 * times, both sets of parents) with the user's numeric id to the event-update endpoint. When
 * sendResult gets the response, any server message is shown as a long toast and the listener's
 * onDone is called, whether or not the request succeeded.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class UpdateEventTask extends RequestTask {
    OnUpdateEventListner listener = null;

    public interface OnUpdateEventListner {
        void onDone();
    }

    public UpdateEventTask(Context context, String coupleName, String wedDate, String comments, String address, String address2, String ceremonyTime, String receptionTime, String brideParents, String groomsParents, boolean isShowing, OnUpdateEventListner listener) {
        super(context, null, isShowing);
        this.mContext = context;
        this.strUrl = ServerInfo.UPDATE_EVENT;
        this.listener = listener;

        this.params.putString("CoupleNames", coupleName);
        this.params.putString("DateWed", wedDate);
        this.params.putString("Text", comments);
        this.params.putString("Place", address);
        this.params.putString("Address", address2);
        this.params.putString("CerTime", ceremonyTime);
        this.params.putString("RecTime", receptionTime);
        this.params.putString("BrideParent", brideParents);
        this.params.putString("GroomParent", groomsParents);
        // Formatted with %d, so WZApplication.userInfo must be set before construction and its id
        // must be an integral type.
        this.params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
    }

    @Override
    void sendResult(boolean status, JSONObject result) {
        // A null response or one without "message" makes getString fail; only the toast is
        // skipped.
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
