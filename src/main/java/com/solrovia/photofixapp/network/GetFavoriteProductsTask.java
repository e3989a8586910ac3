/*
 * Fetches the user's favourite image paths and turns each one into a full URL under the user's
 * base URL. Each URL is looked up in the user's photo map by its hash code. Only paths with a map
 * entry become results, so the listener gets Integer pairs, one per matched favourite, in server
 * order.
 */
package com.solrovia.photofixapp.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.GlobalFunc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class GetFavoriteProductsTask extends RequestTask {
    private static final String TAG = "AddRemoveProductFromToFavoriteTask";

    public interface OnRequestListener {
        void onResponse(ArrayList<Pair<Integer, Integer>> products);
    }

    private final OnRequestListener listener;

    @SuppressLint("LongLogTag")
    public GetFavoriteProductsTask(Context context, OnRequestListener listener) {
        super(context, null, false);
        this.listener = listener;

        strUrl = String.format(ServerInfo.GET_FAVORITE_PRODUCTS,
                WZApplication.userInfo.GUID);

        Log.d(TAG, "request to url " + strUrl);
    }

    @Override
    void sendResult(boolean bConnection, JSONObject result) {
        ArrayList<Pair<Integer, Integer>> productImages = new ArrayList<>();

        try {
            // optJSONArray gives null for a missing key, so having no favourites yields an empty
            // list rather than an error. A null result throws, and the listener then gets the
            // empty list after the catch.
            JSONArray jsonItems = result.optJSONArray("favourites");
            if (jsonItems != null) {
                for (int i = 0; i < jsonItems.length(); i++) {
                    String image = jsonItems.optString(i);

                    // remove prefix
                    if (image.startsWith("//")) {
                        image = image.substring(2);
                    } else if (image.startsWith("/")) {
                        image = image.substring(1);
                    }

                    // add base url
                    String url = GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl + "/" + image);

                    // look up the photo by the hash of its url
                    if (WZApplication.userInfo.photoMap.get(url.hashCode()) != null) {
                        // A path whose hash is not in the map is skipped silently.
                        productImages.add(WZApplication.userInfo.photoMap.get(url.hashCode()));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onResponse(productImages);
        }
    }
}
