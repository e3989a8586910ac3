/*
 * Sends SMS messages from the device to at most ten phone numbers and then reports the batch to
 * the bulk-SMS endpoint. The constructor trims the lists and builds the form fields.
 * doInBackground sends the texts with SmsManager before it runs the inherited server POST.
 * sendResult shows the server's message as a toast and notifies the listener.
 */
package com.solrovia.photofixapp.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public class SendSMSTask extends RequestTask {
    OnSendSmsListner listener = null;
    ArrayList<String> phones = new ArrayList<String>();
    ArrayList<String> urls = new ArrayList<String>();
    String message = "";

    public SendSMSTask(Context context, int type, ArrayList<String> phones, ArrayList<String> urls, String message, boolean bShowDlg, OnSendSmsListner listener){
        // The dialog flag passed to super is true, so this task shows the loading dialog.
        super(context, null, true);
        mContext = context;
        this.message = message;
        // Only the first ten numbers are kept; urls is cut the same way because it is read at the
        // same index, so it needs at least as many entries as phones.
        if(phones.size() > 10) {
            this.phones.addAll(phones.subList(0, 10));
            this.urls.addAll(urls.subList(0, 10));
        }
        else {
            this.phones.addAll(phones);
            this.urls.addAll(urls);
        }
        this.listener = listener;
        strUrl = ServerInfo.SMS_SEND_BULK;

        String strPhones = "";
        for (int i=0; i< this.phones.size(); i++) {
            // Each number is followed by a comma, so ["111","222"] becomes "111,222," with a
            // trailing comma.
            strPhones += phones.get(i);
            strPhones += ",";
        }

        params.putString("type", String.format("%d", type));
        params.putString("phones", strPhones);
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
    }

    ProgressDialog progress;

    @Override
    protected JSONObject doInBackground(Boolean... params) {
        SmsManager smsManager = SmsManager.getDefault();
        for(int i = 0; i < phones.size(); i++) {
            String phone = phones.get(i);
            String url = urls.get(i);
            try {
            // Empty message or url strings are skipped, and each text sent is followed by a
            // one-second pause, so ten numbers with both texts take about twenty seconds.
            if(!message.equals("")) {
                smsManager.sendTextMessage(phone, null, message, null, null);
                Thread.sleep(1000);
            }
            if(!url.equals("")) {
                smsManager.sendTextMessage(phone, null, url, null, null);
                Thread.sleep(1000);
            }
            } catch (InterruptedException e) {
                // An interrupted pause is logged and the loop goes on to the remaining texts.
                e.printStackTrace();
            }
        }
        // The server POST runs only after all texts are sent, on the same background thread.
        return super.doInBackground();
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject){
        if(jsonObject != null) {
            try {
                String message = jsonObject.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(listener != null)
            listener.onDone();
    }

    public interface OnSendSmsListner{
        public void onDone();
    }
}
