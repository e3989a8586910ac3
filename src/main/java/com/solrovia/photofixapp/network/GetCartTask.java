/*
 * Loads the user's cart from a URL that carries the GUID and the token. It builds one CartItem per
 * element of the det array and hands the list to the listener.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.CartItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCartTask   extends RequestTask {

    private static final String TAG = "GetCartTask";

	public GetCartTask(Context context, boolean isShowDlg, OnGetCartsListner listener) {
		super(context, null, isShowDlg);
	
		mContext = context;		
		strUrl = String.format(ServerInfo.GET_CARTS_API, WZApplication.userInfo.GUID, WZApplication.token);
        // the URL carries the http token, so it is not logged
        Log.d(TAG, "Request to getCart");
		
		this.listener = listener;
	}

	public interface OnGetCartsListner{
		public void OnGetCarts(ArrayList<CartItem> items);
	}
		
	OnGetCartsListner listener = null;
	
	@Override
	void sendResult(boolean bConnection, JSONObject result) {
		ArrayList<CartItem> caritems = new ArrayList<CartItem>();
		// A null result skips parsing, and a failure partway keeps the items built so far. Either
		// way the listener receives a list, never null.
		if ( result != null ){
			try {
				
				// det must be a JSON array; getJSONArray throws if it is missing or of another
				// type.
				JSONArray jsonarray = result.getJSONArray("det");
				for ( int i=0; i < jsonarray.length(); i++){
					caritems.add(new CartItem(jsonarray.getJSONObject(i)));
				}
				
			}catch(Exception ex){
                Log.e(TAG, ex.getMessage(), ex);
			}
		}
		
		if(listener != null){
			listener.OnGetCarts(caritems);
		}
	}
}
