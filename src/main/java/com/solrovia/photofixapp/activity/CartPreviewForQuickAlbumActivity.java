/*
 * Shows a preview of a cart in a web view. newIntent puts the cart id under the extra key that
 * onCreate reads back. If the user is absent or not logged in, onCreate calls startOver and never
 * sets a layout. Otherwise it hides the checkout button and loads a URL built from ServerInfo's
 * format with the user's GUID and the cart id. A progress dialog follows the page's start, finish
 * and error events.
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

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.network.ServerInfo;

import im.delight.android.webview.AdvancedWebView;

public class CartPreviewForQuickAlbumActivity extends BaseActivity {

    private static final String TAG = "CartPreviewForQuickAlbumActivity";
    private static final String EXTRA_CART_ID = "EXTRA_CART_ID";

    private long mCartId;
    private ProgressDialog pd;

    /**
     * Use this factory so the extra key matches the one onCreate reads.
     */
    public static Intent newIntent(Context context, long cartId) {
        Intent intent = new Intent(context, CartPreviewForQuickAlbumActivity.class);
        intent.putExtra(EXTRA_CART_ID, cartId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this path no layout is set and initLayout never runs, so pd stays null.
        if(WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()){
            startOver();
        }else {
            setContentView(R.layout.activity_quick_album_slideshow_preview);
            // Checkout is hidden, so this screen only shows the cart.
            findViewById(R.id.btn_check_out).setVisibility(View.GONE);
            // A missing extra gives cart id 0.
            mCartId = getIntent().getLongExtra(EXTRA_CART_ID, 0);
            initLayout();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "LongLogTag"})
    public void initLayout() {
        AdvancedWebView webView = (AdvancedWebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript and popup windows are allowed, and the app cache is turned off for this page.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        // A single dialog shows on page start and is dismissed on finish, on error and in
        // onDestroy, so neither a failed load nor leaving mid-load leaves it showing.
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
            public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });
        // The arguments go in the order GUID then cart id, and the ServerInfo format string has to
        // use them in that order.
        String url = String.format(ServerInfo.CART_PREVIEW_WEB_VIEW_SLIDE_SHOW,
                WZApplication.userInfo.GUID, mCartId);
        Log.d(TAG, "Request to " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // pd is null when onCreate took the startOver path, so it is checked before dismissing.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }
}
