package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.WZApplication;

import org.json.JSONObject;

public class GetPaymentIFrameTask extends RequestTask {

	OnGetPaymentIframeListener listener = null;

	public GetPaymentIFrameTask(Context context, JSONObject jsonObject,
			boolean bIsCancellable, OnGetPaymentIframeListener listener) {
		super(context, null, bIsCancellable, jsonObject);
		mContext = context;
		strUrl = String
				.format(ServerInfo.GET_PAYMENT_IFRAME,
						WZApplication.token);

		this.listener = listener;
	}

	@Override
	void sendResult(boolean success, JSONObject response) {

		// Starts empty, so a null response or a missing key reaches the listener as "" rather than
		// null.
		String resultIframeUrl = "";
		if (response != null) {
			try {
				JSONObject jsonIframeUrl = response.getJSONObject("det");
				resultIframeUrl = jsonIframeUrl.getString("iframeUrl");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (listener != null) {
			listener.onResponse(resultIframeUrl);
		}

	}

	public interface OnGetPaymentIframeListener {
		void onResponse(String iframeUrl);
	}

}
