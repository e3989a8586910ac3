/*
 * Opens a fresh HttpURLConnection for each call, using the url and params given at construction.
 * The three public calls differ only in method, content type and body, and all go through call.
 * call writes any body, accepts only RequestTask.OK_CODE and decodes the answer as UTF-8. Every
 * failure, including a status other than OK, ends as an empty string, so callers cannot tell a
 * failed request from an empty answer.
 */
package com.solrovia.photofixapp.network;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one request to the server and gives back the body of its answer, or "" when it fails.
 */
public class HttpWorkClass {

    private final static String TAG = "HttpWorkClass";
    String strUrl;
    Bundle params;

    public HttpWorkClass(String strUrl, Bundle params) {
        this.strUrl = strUrl;
        // A null params becomes an empty Bundle, so callHttpPost can walk its keys with no check;
        // the form body is then empty.
        this.params = params == null ? new Bundle() : params;
    }

    /** POST of every param as a url-encoded form. */
    public String callHttpPost() {
        try {
            StringBuilder body = new StringBuilder();
            for (String key : params.keySet()) {
                if (body.length() > 0)
                    body.append('&');
                // Keys and values are percent-encoded and a space becomes '+': a key a with the
                // value "1 2" gives "a=1+2". String.valueOf turns a null value into "null".
                body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            return call("POST", "application/x-www-form-urlencoded; charset=utf-8", body.toString());
        } catch (Exception e) {
            Log.e(TAG, "post failed", e);
            return "";
        }
    }

    /** POST of a JSON body. */
    public String callHttpPostWithJson(JSONObject json) {
        // json must not be null, because toString runs before call and outside its error handling.
        return call("POST", "application/json; charset=utf-8", json.toString());
    }

    public String callHttpGetWithUrl() {
        // A null body means no output stream is opened and no Content-Type is sent.
        return call("GET", null, null);
    }

    private String call(String method, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(strUrl).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // Any other status returns "" at once, and its error body is not read.
            if (conn.getResponseCode() != RequestTask.OK_CODE)
                return "";
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0)
                out.write(buf, 0, n);
            is.close();
            // All bytes are collected before decoding, so a multibyte character split across two
            // reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, method + " " + strUrl + " failed", e);
            return "";
        } finally {
            // Runs on every path, including the early non-OK return, so no connection is left
            // open.
            if (conn != null)
                conn.disconnect();
        }
    }
}
