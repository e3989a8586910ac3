package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsTask extends RequestTask {
	public interface OnGetProductsListner {
		void onResponse(ArrayList<Product> response);
	}

	OnGetProductsListner listener = null;

	public GetProductsTask(Context context, long categoryId,
			boolean bIsCancellable, boolean allProduct,
			OnGetProductsListner listener) {
		super(context, null, bIsCancellable);
		mContext = context;
		strUrl = String
				.format(ServerInfo.GET_PRODUCT_BY_CATEGORY,
						categoryId, WZApplication.userInfo.GUID, ""
								+ allProduct);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean success, JSONObject response) {
		// Created up front so the listener sees an empty list instead of null when the response is
		// missing or has no "det" array.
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
