/*
 * Adds one file to, or removes it from, the signed-in user's favourites. The constructor picks one
 * of two URL templates, fills it with the user's GUID and puts the file name in a JSON body.
 * sendResult reads the favourite count and a status field and hands both to the listener.
 */
package com.solrovia.photofixapp.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRemoveProductFromToFavoriteTask extends RequestTask {
    private static final String TAG = "AddRemoveProductFromToFavoriteTask";

    public interface OnRequestListener {
        void onResponse(boolean success, int numOfFavorite);
    }

    private final OnRequestListener listener;

    @SuppressLint("LongLogTag")
    public AddRemoveProductFromToFavoriteTask(Context context, boolean add, String file, OnRequestListener listener) {
        super(context, null, false);
        this.listener = listener;

        // The add flag chooses the template, and the GUID is the only argument used to format
        // either one.
        if (add) {
            strUrl = String.format(ServerInfo.ADD_PRODUCT_TO_FAVOURITE,
                    WZApplication.userInfo.GUID);
        } else {
            strUrl = String.format(ServerInfo.REMOVE_PRODUCT_FROM_FAVOURITE,
                    WZApplication.userInfo.GUID);
        }
        Log.d(TAG, "request to url " + strUrl);

        // The file name travels in jsonRequest rather than params. A JSONException here is only
        // logged, which leaves jsonRequest empty.
        jsonRequest = new JSONObject();
        try {
            jsonRequest.put("file", file);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    void sendResult(boolean bConnection, JSONObject result) {
        try {
            // optInt gives 0 when numOfFavorite is absent, and success needs the data tag to equal
            // DATA_OK exactly. A null result throws here and the catch logs it, so the listener is
            // not called.
            int numOfFavorite = result.optInt("numOfFavorite");
            boolean successRequest = DATA_OK.equals(result.optString(ServerInfo.DATA_TAG));
            if (listener != null) {
                listener.onResponse(successRequest, numOfFavorite);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
