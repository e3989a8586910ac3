/*
 * Reports a share source and the user's id to the PUT_IMAGEWHATSUP endpoint along with an image
 * count; the class takes no listener and defines no sendResult of its own.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

public class putImageTaskWhatsup extends RequestTask {

    public putImageTaskWhatsup(Context context, String source, int totalCnt) {
        super(context, null, false);
        this.strUrl = ServerInfo.PUT_IMAGEWHATSUP;

        this.params.putString("source", source);
        this.params.putString("id", String.valueOf(WZApplication.userInfo.id));
        this.params.putString("sumimages", String.format("%d",totalCnt));

    }

    /**
     * Single-image form: the same request as above with sumimages fixed at "1".
     */
    public putImageTaskWhatsup(Context context, String source) {
        super(context, null, false);
        this.strUrl = ServerInfo.PUT_IMAGEWHATSUP;

        this.params.putString("source", source);
        this.params.putString("id", String.valueOf(WZApplication.userInfo.id));
        this.params.putString("sumimages", "1");

    }

}
