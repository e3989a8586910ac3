/*
 * Runs one HTTP request to the server off the main thread and hands the parsed JSON to a listener.
 * Subclasses set strUrl, fill params or pass a JSON body, and override sendResult to interpret the
 * reply. onPreExecute can show a loading dialog. doInBackground sends the request and parses the
 * body into a JSONObject or null. onPostExecute dismisses the dialog, shows a network error on
 * null, and then calls sendResult either way.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTask extends BaseNetTask {

    final public static String                  DATA_OK     = "Ok";
    private final static String TAG      = "RequestTask";
    public final static int                  OK_CODE     = 200;
    String                                      strUrl      = "";
    /**
     * Form fields for the POST; subclass constructors add to this bundle after super returns, so
     * it has to exist from construction.
     */
    Bundle                                      params      = new Bundle();
    LoadingDialog dlgLoading  = null;
    String                                      uploadFile  = "";
    boolean                                     isPostRequest = true;
    /**
     * When set, POST requests send this object as the body instead of the form fields in params.
     */
    JSONObject                                  jsonRequest = null;
    WZApplication application;
    Context context;
    onExecuteListener listener;

    /**
     * Leaves strUrl empty, so whoever uses this form must set strUrl before the task runs; the
     * subclasses shown pass a null listener here and keep their own.
     */
    public RequestTask(Context context, onExecuteListener listener){
        super(context);

        this.context = context;
        this.listener = listener;
        bShowDlg = false;
        application = (WZApplication) context.getApplicationContext();
    }

    public RequestTask(Context context, onExecuteListener listener, boolean bShowDlg){
        super(context);
        this.context = context;
        this.listener = listener;
        this.bShowDlg = bShowDlg;
        application = (WZApplication) context.getApplicationContext();
    }

    public RequestTask(Context context, onExecuteListener listener, boolean bShowDlg, JSONObject jsonRequest){
        super(context);
        this.context = context;
        this.listener = listener;
        this.bShowDlg = bShowDlg;
        application = (WZApplication) context.getApplicationContext();
        this.jsonRequest = jsonRequest;
    }

    public RequestTask(Context context, String strUrl, Bundle params, onExecuteListener listener, boolean showsDialog){
        super(context);
        this.context = context;
        this.strUrl = strUrl;
        // A null bundle is replaced so later putString calls on params do not fail.
        this.params = params== null? new Bundle(): params;
        this.listener = listener;
        this.bShowDlg = showsDialog;
        application = (WZApplication) context.getApplicationContext();
    }

    public RequestTask(Context context, String strUrl, Bundle params, onExecuteListener listener){this(context, strUrl, params, listener, false);}

    @Override
    protected void onPreExecute() {

        if(bShowDlg){
            dlgLoading = new LoadingDialog(context);
            dlgLoading.show();
        }
        super.onPreExecute();
    }
    @Override
    protected JSONObject doInBackground(Boolean... params) {
        // Uses this.params because the varargs argument named params shadows the field.
        HttpWorkClass hwc = new HttpWorkClass(strUrl, this.params);

        // keep the session token out of the log
        String logUrl = strUrl == null ? null : strUrl.replaceAll("http_token=[^&]*", "http_token=***");
        Log.d(TAG, "Request to "+ logUrl);

        String strJSON = "";
        // Chooses the request form: a form-encoded POST, a POST with a JSON body, or a GET on
        // strUrl.
        if(isPostRequest){
            if(jsonRequest == null)
                strJSON = hwc.callHttpPost();
            else
                strJSON = hwc.callHttpPostWithJson(jsonRequest);
        }else
            strJSON = hwc.callHttpGetWithUrl();
        JSONObject json = null;
        try {
            // An empty body is treated like a failure and yields null, which onPostExecute turns
            // into a network error.
            if (strJSON.equals(""))
                json = null;
            else {
                Log.d("Response", strJSON);
                // a top-level array response is wrapped in an object
                if(strJSON.startsWith("[")) {
                    // For example, the body [1,2] becomes {"data_array":[1,2]}, so callers read
                    // arrays from that key.
                    json = new JSONObject();
                    JSONArray jsonArray = new JSONArray(strJSON);
                    json.put("data_array", jsonArray);
                }else
                    json = new JSONObject(strJSON.trim());
            }
        } catch (Exception e) {
            // Any parse error also ends as a null result rather than an exception reaching the
            // caller.
            e.printStackTrace();
            json = null;
        }


        return json;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // The dialog is closed before the result is handled, so it is gone by the time listeners
        // run.
        if(dlgLoading != null && dlgLoading.isShowing()){
            dlgLoading.dismiss();
            dlgLoading = null;
        }

        // On null the user sees the network error first, and sendResult is still called with null,
        // so listeners must accept a null result.
        if(result == null) {
            try {
                showNetworkError(context);
                sendResult(false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            sendResult(true, result);
    }

    /**
     * bSuccess is ignored here; subclasses that override this decide success from the JSON
     * themselves.
     */
    void sendResult(boolean bSuccess, JSONObject jsonObject){
        if(listener != null)
            listener.onExecute(jsonObject);
    }

    public interface onExecuteListener{
        public void onExecute(JSONObject result);
    }
}
