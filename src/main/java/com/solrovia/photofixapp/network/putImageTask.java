/*
 * Sends an image path, a token, an album key and the user's GUID with no progress display, and
 * turns the response into a ShareImageInfo for the listener. The listener always receives a
 * non-null ShareImageInfo, even when the response is null.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ShareImageInfo;

import org.json.JSONObject;

public class putImageTask extends RequestTask {

    public interface onGetInfoListener2{
        void onGetInfo(ShareImageInfo event);
    }
    onGetInfoListener2 listener = null;

    public putImageTask(Context context, String token, String image_url, String facebookAlbumKey, onGetInfoListener2 listener) {
        super(context, null, false);
        this.strUrl = ServerInfo.PUT_IMAGE;

        this.params.putString("token", token);
        this.params.putString("path", image_url);
        this.params.putString("facebookAlbumKey", facebookAlbumKey);
        this.params.putString("uguid", WZApplication.userInfo.GUID);
        this.listener = listener;

    }



    @Override
    void sendResult(boolean status, JSONObject result) {
        ShareImageInfo shareInfo = new ShareImageInfo();
        if(result != null){
            // Fields are read in order; if one is missing, the ones read before it keep their
            // values, then result is set to "error" and facebookAlbumKey to "0".
            try {
                shareInfo.result = result.getString("result");
                shareInfo.facebookAlbumKey = result.getString("facebookAlbumKey");
                shareInfo.message = result.getString("message");
            } catch (Exception e) {
                showUnknownFormat(context);
                e.printStackTrace();
                shareInfo.result = "error";
                shareInfo.facebookAlbumKey = "0";
            }
        }

        if(listener != null){

            listener.onGetInfo(shareInfo);
        }
    }

}
