/*
 * Posts one guest record as form fields to the save-guest endpoint, tagged with the current user's
 * id. When the reply arrives, its message field is shown as a toast and the listener is notified
 * whether or not the request succeeded.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class SaveGuestTask extends RequestTask {
    OnSaveGuestListner listener = null;

    public SaveGuestTask(Context context, long status, long single_id, String name, String phone, long maybe, long comming,  boolean bShowDlg,  OnSaveGuestListner listener){
        super(context, null, bShowDlg);
        mContext = context;
        strUrl = ServerInfo.SAVE_GUEST;
        this.listener = listener;

        params.putString("FirstName", name);
        // Numeric values are sent as decimal strings, so a single_id of 42 is sent as "42".
        params.putString("single_id", String.format("%d", single_id));
        params.putString("Phone", phone);
        params.putString("maybe", String.format("%d", maybe));
        params.putString("comming", String.format("%d", comming));
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
        params.putString("status", String.format("%d", status));

    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject){
        // A missing or non-string message throws inside the try, so no toast appears, but the
        // listener is still called below.
        if(jsonObject != null) {
            try {
                String message = jsonObject.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(listener != null)
            listener.OnSaveGuest();
    }

    public interface OnSaveGuestListner{
        public void OnSaveGuest();
    }
}
