/*
 * Wraps android.util.Log at four levels under one fixed tag, building each message with
 * String.format.
 */
package com.solrovia.photofixapp.utils;

import android.util.Log;

public class MyLog {
    final static String TAG = "WIZARD-SOLROVIA";
    /**
     * The message is formatted even when this level is filtered out, and a % in format with no
     * matching argument throws.
     */
    public static void d(String format, Object... args){
        Log.d(TAG, String.format(format, args));
    }
    public static void w(String format, Object... args){
        Log.w(TAG, String.format(format, args));
    }
    public static void i(String format, Object... args){
        Log.i(TAG, String.format(format, args));
    }
    public static void e(String format, Object... args){
        Log.e(TAG, String.format(format, args));
    }
}
