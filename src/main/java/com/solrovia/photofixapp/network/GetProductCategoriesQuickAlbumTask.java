package com.solrovia.photofixapp.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.CategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductCategoriesQuickAlbumTask extends RequestTask {
	public interface OnGetProductCategoriesListener {
		void onResponse(ArrayList<CategoryInfo> response);
	}

	OnGetProductCategoriesListener listener = null;

	/**
	 * String.format runs here without an explicit Locale, which is what the DefaultLocale lint
	 * check flags.
	 */
	@SuppressLint("DefaultLocale")
	public GetProductCategoriesQuickAlbumTask(Context context,
			boolean bIsCancellable, int imagesNb,
			OnGetProductCategoriesListener listener) {
		super(context, null, bIsCancellable);
		mContext = context;
		
		strUrl = String
				.format(ServerInfo.GET_PRODUCT_CATEGORIES_QUICK_ALBUM,
						imagesNb, WZApplication.userInfo.GUID);
		
		
		// The full request URL, including the GUID, goes to the debug log.
		Log.d("Request to",strUrl);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean success, JSONObject response) {
		// A null response or an unreadable "det" array gives an empty list, or one holding only
		// the entries parsed before the failure.
		ArrayList<CategoryInfo> resultCategories = new ArrayList<CategoryInfo>();
		if (response != null) {
			try {
				JSONArray jsonCategoryInfo = response.getJSONArray("det");
				for (int k = 0; k < jsonCategoryInfo.length(); k++) {
					JSONObject jsonCategory = jsonCategoryInfo
							.getJSONObject(k);

					CategoryInfo categoryInfo = new Gson().fromJson(
							jsonCategory.toString(), CategoryInfo.class);
					resultCategories.add(categoryInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (listener != null) {
			listener.onResponse(resultCategories);
		}

	}
}
