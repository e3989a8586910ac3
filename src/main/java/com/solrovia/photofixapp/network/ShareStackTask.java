/*
 * Asks the share endpoint to share a list of image URLs for the current user with the given token.
 * It then shows the server's message as a toast and passes it to the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.photofixapp.WZApplication;

import java.util.List;

import org.json.JSONObject;

public class ShareStackTask extends RequestTask{

    OnShareStackListner listener = null;
    public ShareStackTask(Context context, String token, boolean bShowDlg, List<String> urls, OnShareStackListner listener) {
        super(context, null, bShowDlg);
        mContext = context;
        strUrl = ServerInfo.FACEBOOK_SHARE_API;
        this.listener = listener;
        params.putString("request", "shareImages");
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putString("token", token);
        String image = "";
        // Joins all but the last URL with trailing commas and then appends the last one, so
        // ["a","b","c"] becomes "a,b,c"; urls must hold at least one entry because the last is
        // read at size()-1.
        for(int i=0; i<urls.size()-1; i++){
            image += urls.get(i);
            image += ",";
        }
        image += urls.get(urls.size()-1);
        params.putString("images", image);
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject){
        // Starts empty so the listener receives an empty string when the request fails or the
        // reply has no message.
        String message = "";
        if(jsonObject != null) {
            try {
                message = jsonObject.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(listener != null)
            listener.onShareStackListner(message);
    }

    public interface OnShareStackListner{
        public void onShareStackListner(String message);
    }
}
