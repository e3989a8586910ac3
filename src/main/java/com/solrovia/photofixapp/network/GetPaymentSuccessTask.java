package com.solrovia.photofixapp.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.photofixapp.WZApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GetPaymentSuccessTask extends RequestTask{

	public interface OnGetProductCategoriesListener {

		void onResponse(JSONObject response);
	}

	OnGetProductCategoriesListener listener = null;

	public GetPaymentSuccessTask(Context context, String paykey, String status,
			OnGetProductCategoriesListener listener) {
		super(context, null, true);
		mContext = context;
		// The pattern joins day and hour with no separator, so yyyy-MM-dd runs straight into
		// HH:mm:ss, in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-ddHH:mm:ss");
		String currentDateandTime = dateFormat.format(new Date());
		strUrl = String
				.format(ServerInfo.PAYMENT_SUCCESS_URL_v2,
						WZApplication.userInfo.GUID, "paypal", paykey, status,
						currentDateandTime,WZApplication.token);
		// Log the request without the session token
		Log.d("PAYPAL", strUrl.split("&http_token=")[0]);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean success, JSONObject response) {
		// The success flag is not checked, and a null response is passed on as is.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
