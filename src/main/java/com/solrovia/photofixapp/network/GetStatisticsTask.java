/*
 * Fetches statistics for the logged-in user, with the user's id in the URL, and delivers a list of
 * StatisticsInfo mapped by Gson from "data_array" to an OnGetStatisticsListner. Unlike the sibling
 * tasks, the listener here can receive null.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.StatisticsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get statistics from the photographer's page
 * 
 * 
 */
public class GetStatisticsTask extends RequestTask {

	/**
	 * The callback listener
	 */
	OnGetStatisticsListner listener = null;

	/**
	 * Constructor
	 * @param context
	 * @param bShowDlg
	 * @param listener
	 */
	public GetStatisticsTask(Context context, boolean bShowDlg, OnGetStatisticsListner listener) {
		super(context, null, bShowDlg);

		strUrl = String.format(
				ServerInfo.GET_STATISTICS,
				WZApplication.userInfo.id);
		this.listener = listener;
		// The base task reads this flag when it sends the request; this task sets it to false.
		isPostRequest = false;
	}

	@Override
	void sendResult(boolean succeed, JSONObject result) {
		// Stays null when result is null or "data_array" is missing, but becomes an empty list
		// when the array is present and empty, so callers must handle both.
		ArrayList<StatisticsInfo> statisticsList = null;
		if (result != null) {
			try {
				JSONArray jsonArray = result.getJSONArray("data_array");
				// Created only after the array is found; if a later element fails to map, the list
				// of earlier elements is still passed.
				statisticsList = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject json = jsonArray.getJSONObject(i);
					StatisticsInfo info = new Gson().fromJson(json.toString(), StatisticsInfo.class);

					statisticsList.add(info);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (listener != null) {
			listener.OnGetStatistics(statisticsList);
		}
	}

	/**
	 * The callback listener
	 * 
	 *
	 */
	public interface OnGetStatisticsListner {
		public void OnGetStatistics(ArrayList<StatisticsInfo> statisticsList);
	}
}
