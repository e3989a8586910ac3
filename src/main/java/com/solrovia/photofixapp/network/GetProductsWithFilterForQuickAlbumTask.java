package com.solrovia.photofixapp.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsWithFilterForQuickAlbumTask extends RequestTask {
	public interface OnGetProductsListener {
		void onResponse(ArrayList<Product> response);
	}

	OnGetProductsListener listener = null;

	@SuppressLint("DefaultLocale")
	public GetProductsWithFilterForQuickAlbumTask(Context context, boolean bIsCancellable, int imagesNb,long categoryId,
			OnGetProductsListener listener) {
		super(context, null, bIsCancellable);
		mContext = context;
		strUrl = String.format(ServerInfo.GET_CLIENTS_PRODUCTS_WITH_FILTER, imagesNb,categoryId,WZApplication.userInfo.GUID);
		// Logs the complete request URL at debug level.
		Log.d("Request to",strUrl);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean success, JSONObject response) {
		// Stays non-null for the listener; if Gson rejects the fourth entry, the first three are
		// delivered and later ones are not read.
		ArrayList<Product> resultProducts = new ArrayList<Product>();
		if (response != null) {
			try {
				JSONArray jsonProductInfo = response.getJSONArray("det");
				for (int k = 0; k < jsonProductInfo.length(); k++) {
					JSONObject jsonProduct = jsonProductInfo.getJSONObject(k);

					Product product = new Gson().fromJson(
							jsonProduct.toString(), Product.class);
					resultProducts.add(product);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (listener != null) {
			listener.onResponse(resultProducts);
		}

	}

}
