/*
 * Shows a full-screen web view that loads a payment page URL given by the caller and watches page
 * loads to learn the outcome. Each page start shows a progress dialog, and each finish or error
 * hides it. When a finished URL contains success.php the listener is notified and the dialog
 * closes; a URL containing payment-cancel.php closes it without a callback.
 */
package com.solrovia.photofixapp.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.ResolutionSet;

import im.delight.android.webview.AdvancedWebView;

public class PaymentMethodDlg extends BaseDialog {

	Context mContext;
	OnPaymentSuccessListner listner;
	String mIFrameUrl;
	AdvancedWebView mWebview;
	WebSettings webSettings;
	ProgressDialog pd;

	WZApplication application;

	public PaymentMethodDlg(Context context, String iFrameUrl, OnPaymentSuccessListner listner) {
		// The translucent no-title theme lets the dialog cover the activity screen.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.mContext = context;
		this.listner = listner;
		this.mIFrameUrl = iFrameUrl;
		this.application = (WZApplication) mContext.getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so these window calls come
		// before super.onCreate and setContentView; the screen is kept on while the dialog shows.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		if (WZApplication.photographerInfo.isEnglishVersion()) {
			setContentView(R.layout.dlg_payment_method);
		} else {
			setContentView(R.layout.dlg_payment_method_rtl);
		}
		LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
		ResolutionSet._instance.iterateChild(rootView);

		initLayout();
	}

	public void initLayout() {

		mWebview = (AdvancedWebView) findViewById(R.id.web_view);
		webSettings = mWebview.getSettings();
		// JavaScript and pop-up windows are enabled for the payment page, and the app cache is
		// turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);

		pd = new ProgressDialog(mContext);

		// The context is cast to Activity for the web view listener, so this dialog must be
		// created with an Activity context.
		mWebview.setListener((Activity) mContext, new AdvancedWebView.Listener() {

			@Override
			public void onPageStarted(String url, Bitmap bitmap) {
				pd.show();
			}

			@Override
			public void onPageError(int errorCode, String description, String failingUrl) {
				pd.dismiss();
			}

			@Override
			public void onPageFinished(String url) {
				pd.dismiss();
				Log.d("onPageFinished", url);
				// Both checks match the name anywhere in the URL; the success callback runs before
				// the dialog is dismissed.
				if (url.contains("success.php")) {
					listner.onSucces();
					dismiss();

				} else if (url.contains("payment-cancel.php")) {
					dismiss();
				}
			}

			// Download requests and external page requests are ignored.
			@Override
			public void onDownloadRequested(String url, String suggestedFilename, String mimeType, String contentDisposition, long contentLength) {

			}

			@Override
			public void onExternalPageRequest(String url) {

			}
		});

		mWebview.loadUrl(mIFrameUrl);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(WZApplication.photographerInfo.txtSelectPaymentMethod);

	}

	/**
	 * Called when the dialog is dismissed. Each payment opens a new dialog, so the web view is
	 * destroyed here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mWebview.destroy();
	}

	public interface OnPaymentSuccessListner {
		public void onSucces();
	}

}
