/*
 * Adds a file to, or removes it from, an album selection, choosing a dynamic or a plain endpoint
 * by isNode. It then reports the server's total of selected images to the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class AddRemoveProductTask extends RequestTask {

    public interface OnRequestListener {
        void onResponse(int totalImageSelected);
    }

    private final OnRequestListener listener;

    public AddRemoveProductTask(Context context, boolean add, String file, long albumKey, boolean isNode, OnRequestListener listener) {
        super(context, null, false);

        this.listener = listener;

        // isNode switches both the URL here and the extra node parameter below, so the two always
        // stay paired.
        if (isNode) {
            strUrl = ServerInfo.ADD_REMOVE_PRODUCT_DYNAMIC;
        } else {
            strUrl = ServerInfo.ADD_REMOVE_PRODUCT;
        }

        params.putLong("id", WZApplication.userInfo.id);
        params.putString("action", add ? "add" : "remove");
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putString("fileName", file);
        params.putLong("albumkey", albumKey);
        if (isNode) {
            params.putString("node", "buyAlbumJson");
        }
    }

    @Override
    void sendResult(boolean bConnection, JSONObject result) {
        // Starts at 0 so the listener still gets a number when result is null. optInt also gives 0
        // when totalImagesSelected is missing.
        int total = 0;

        try {
            if (result != null) {
                total = result.optInt("totalImagesSelected");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onResponse(total);
        }
    }
}
