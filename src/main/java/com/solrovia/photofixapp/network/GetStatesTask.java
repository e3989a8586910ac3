package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.entity.StateInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get states of a country
 * 
 */
public class GetStatesTask extends RequestTask {

	/**
	 * The callback listener
	 */
	OnGetStatesListner listener = null;

	/**
	 * Constructor
	 * @param context
	 * @param bShowDlg
	 * @param listener
	 */
	public GetStatesTask(Context context, boolean bShowDlg,
			int countryID, OnGetStatesListner listener) {
		super(context, null, bShowDlg);
		mContext = context;

		strUrl = String
				.format(ServerInfo.GET_STATES,
						countryID);
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see com.solrovia.photofixapp.network.RequestTask#sendResult(boolean, org.json.JSONObject)
	 */
	@Override
	void sendResult(boolean succeed, JSONObject result) {
		ArrayList<StateInfo> states = new ArrayList<StateInfo>();
		if (result != null) {
			try {
				JSONArray jsArray = result.getJSONArray("det");
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject json = jsArray.getJSONObject(i);
					StateInfo state = new Gson().fromJson(json.toString(), StateInfo.class);
					states.add(state);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.onGetStates(states);
		}
	}

	/**
	 * Event listener for get states 
	 *
	 */
	public interface OnGetStatesListner {
		/**
		 * Do something after geting shipping states
		 * @param states
		 */
		public void onGetStates(ArrayList<StateInfo> states);
	}
}
