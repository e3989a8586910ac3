/*
 * Shows the logged-in user's quick album slide show as a web page in an AdvancedWebView, with
 * buttons to go back to photo selection or on to checkout. onCreate leaves through startOver
 * before any layout is set when no user is logged in. initLayout therefore only runs with a user
 * whose GUID fills the page URL. A progress dialog appears when a page starts loading and is
 * dismissed when it finishes or fails.
 */
package com.solrovia.photofixapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.network.ServerInfo;

import im.delight.android.webview.AdvancedWebView;

public class QuickAlbumSlideShowActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "QuickAlbumSlideShowActivity";
    private ProgressDialog pd;

    public static Intent newIntent(Context context) {
        return new Intent(context, QuickAlbumSlideShowActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early, so setContentView and initLayout never run without a logged-in user;
        // initLayout reads userInfo.GUID.
        if(WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        setContentView(R.layout.activity_quick_album_slideshow);
        initLayout();
    }


    @SuppressLint({"SetJavaScriptEnabled", "LongLogTag"})
    public void initLayout() {
        final AdvancedWebView webView = (AdvancedWebView)findViewById(R.id.web_view);

        WebSettings settings = webView.getSettings();
        // JavaScript is on, scripts may open windows and multiple windows are allowed, while the
        // app cache is turned off.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        // Created once and shared by the callbacks below: each page start shows it, and both
        // finish and error dismiss it.
        pd = new ProgressDialog(getActivity());

        webView.setListener(getActivity(), new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(String url) {
                pd.dismiss();
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                pd.dismiss();
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, String contentLength, long contentDisposition) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });
        // The user's GUID is substituted into the ServerInfo format string to build the page
        // address.
        String url = String.format(ServerInfo.QUICK_ALBUM_WEB_VIEW_SLIDE_SHOW, WZApplication.userInfo.GUID);
        Log.d(TAG, "Request to quick album page");
        webView.loadUrl(url);

        Button btnCheckOut = (Button)findViewById(R.id.btn_check_out);
        btnCheckOut.setText(WZApplication.photographerInfo.txtCheckout);
        btnCheckOut.setOnClickListener(this);

        Button btnPhotoSelection = (Button)findViewById(R.id.btn_photo_selection);
        btnPhotoSelection.setText(WZApplication.photographerInfo.txtPhotoSelection);
        btnPhotoSelection.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        // Both buttons close this screen; checkout first opens UserShopPrintActivity, with true
        // passed to its newIntent.
        switch (view.getId()) {
            case R.id.btn_photo_selection:
                finish();
                break;
            case R.id.btn_check_out:
                startActivity(UserShopPrintActivity.newIntent(this, true));
                finish();
                break;
        }
    }
}
