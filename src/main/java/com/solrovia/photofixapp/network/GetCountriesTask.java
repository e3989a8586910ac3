/*
 * Loads the country list, with the GUID and token in the URL. It converts each element of the det
 * array to a CountryInfo through Gson and passes the list to the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.CountryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCountriesTask extends RequestTask {

	public GetCountriesTask(Context context, boolean isShowDlg, OnGetCountriesListner listener) {
		super(context, null, isShowDlg);
	
		mContext = context;		
		strUrl = String.format(ServerInfo.GET_COUNTIRES, 
				WZApplication.userInfo.GUID, WZApplication.token);
		
		this.listener = listener;
	}

	public interface OnGetCountriesListner{
		public void onGetCountries(ArrayList<CountryInfo> countries);
	}
		
	OnGetCountriesListner listener = null;
	
	@Override
	void sendResult(boolean bConnection, JSONObject result) {
		ArrayList<CountryInfo> countries = new ArrayList<CountryInfo>();
		if ( result != null ){
			try {
				
				JSONArray jsonarray = result.getJSONArray("det");
				// Each element is turned back into a string and re-parsed by Gson. A bad element
				// stops the loop, and the countries parsed before it are kept.
				for ( int i=0; i < jsonarray.length(); i++){
					JSONObject object = jsonarray.getJSONObject(i);
					CountryInfo info = new Gson().fromJson(object.toString(), CountryInfo.class);
					countries.add(info);
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		if(listener != null){
			listener.onGetCountries(countries);
		}
	}
}
