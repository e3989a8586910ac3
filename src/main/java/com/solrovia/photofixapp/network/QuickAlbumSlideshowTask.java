/*
 * Fetches the slideshow image list for the logged-in user's GUID, with no loading dialog, and
 * passes the strings in the "buyAlbumJson" array to an OnRequestListener. The constructor builds
 * and logs the URL, and sendResult converts the array to a list.
 */
package com.solrovia.photofixapp.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.solrovia.photofixapp.WZApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get slideshow image list
 * 
 * 
 */
public class QuickAlbumSlideshowTask extends RequestTask {
	private static final String TAG = "QuickAlbumSlideshowTask";
	private final OnRequestListener listener;

	/**
	 * Constructor
	 */
	@SuppressLint("LongLogTag")
	public QuickAlbumSlideshowTask(Context context, OnRequestListener listener) {
		// Passes false for the flag the other tasks name bShowDlg.
		super(context, null, false);

		this.listener = listener;

		strUrl = String.format(
				ServerInfo.QUICK_ALBUM_SLIDESHOW,
				WZApplication.userInfo.GUID);
		Log.d(TAG, "request to url " + strUrl);
	}

	@Override
	void sendResult(boolean succeed, JSONObject result) {
		try {
			// optJSONArray returns null when the key is missing or not an array, giving an empty
			// list; a null result throws here instead, which the catch logs without calling the
			// listener.
			JSONArray buyAlbumJsonArray = result.optJSONArray("buyAlbumJson");
			List<String> slideShowImages = new ArrayList<>();
			if (buyAlbumJsonArray != null) {
				for (int i = 0, size = buyAlbumJsonArray.length(); i < size; ++i) {
					// optString turns non-string entries into their string form instead of
					// throwing.
					String s = buyAlbumJsonArray.optString(i);
					slideShowImages.add(s);
				}
			}

			if (listener != null) {
				listener.onResponse(slideShowImages);
			}
		} catch (Exception e) {
			// Also catches exceptions thrown by the listener itself, logging them with their
			// message.
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * The callback listener
	 * 
	 *
	 */
	public interface OnRequestListener {
		/**
		 * Callback function
		 * 
		 * @param slideShowImages
		 *            slide show image list
		 */
		public void onResponse(List<String> slideShowImages);
	}
}
