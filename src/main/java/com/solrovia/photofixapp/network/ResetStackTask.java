/*
 * Asks the share endpoint to reset the current user's stack, identified by the user GUID. The
 * reply is discarded because sendResult is empty, but a failed request still shows the network
 * error.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class ResetStackTask extends RequestTask{
    public ResetStackTask(Context context, boolean bShowDlg){
        super(context, null, bShowDlg);
        mContext = context;
        strUrl = ServerInfo.FACEBOOK_SHARE_API;
        params.putString("request", "reset");
        params.putString("uguid", WZApplication.userInfo.GUID);
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject){

    }
}
