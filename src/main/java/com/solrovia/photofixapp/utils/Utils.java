/*
 * Builds and parses image URLs for the user's album: paths are joined and encoded through
 * GlobalFunc.encodeUrl, and file names are recovered by cutting off the encoded base URL and
 * decoding the rest.
 */
package com.solrovia.photofixapp.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;

import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.UserInfo;

public class Utils {

    private static final String TAG = "Utils";
    /***
     *
     * @param url base url of album
     * @param theme optional folder inserted after the base url
     * @param file file path of image
     * @return complete image url
     */
    public static String fileNameToUrl(@NonNull String url, @Nullable String theme, @NonNull String file){
        if(file.startsWith("//")){
            file = file.substring(2);
        }else if(file.startsWith("/")){
            file = file.substring(1);
        }


        url += (theme == null ? "" : theme) + "/"+file;
        return GlobalFunc.encodeUrl(url);
    }

    public static String getSmallImageUrl(@NonNull String url){
        Log.d(TAG, "Image URL =" + url);
        int pos = url.lastIndexOf(".");
        // Inserts _small before the last dot, so ".../a.jpg" becomes ".../a_small.jpg"; a url with
        // no dot makes substring(0, -1) throw.
        return url.substring(0, pos) + "_small" + url.substring(pos);
    }
    public static String getUrl(UserInfo userInfo, Pair<Integer, Integer> photoPair) {
        // first picks the entry in userInfo.images and second picks the file within that entry.
        return userInfo.images.get(photoPair.first).files.get(photoPair.second);
    }
    public static String photoPairToFileName(UserInfo userInfo, Pair<Integer, Integer> photoPair) {
        return urlToFileName(getUrl(userInfo, photoPair));
    }


    public static String urlToFileName(String url) {
        String base = GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl);
        String file = url.substring(base.length());

        return GlobalFunc.decodeUrl(file).trim();
    }
}
