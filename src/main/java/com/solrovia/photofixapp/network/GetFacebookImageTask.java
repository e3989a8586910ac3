/*
 * Fetches Facebook image entries from a fixed URL built only from constants. It maps each element
 * of the facebookImages array to an FBImageInfo through Gson.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.entity.FBImageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFacebookImageTask  extends RequestTask{

	
	public GetFacebookImageTask(Context context,  OnGetFBImageInfoListner listener) {
		super(context, null, true);
	
		
		strUrl = ServerInfo.SERVER_API + "facebookDet.php?g=00000000-0000-0000-0000-000000000000";
		
		this.listener = listener;
	}

	public interface OnGetFBImageInfoListner{
		public void OnGetFBImageInfo(ArrayList<FBImageInfo> images);
	}
	
	OnGetFBImageInfoListner listener = null;
	@Override
	void sendResult(boolean bConnection, JSONObject result) {
		ArrayList<FBImageInfo> fbImages = new ArrayList<FBImageInfo>();
		try
		{
			// A null result or a missing array throws into the catch, which shows the
			// unknown-format message. The listener then gets the images parsed up to that point.
			JSONArray array = result.getJSONArray("facebookImages");
			if(array != null)
			{
				for(int i = 0; i < array.length(); i ++)
				{
					fbImages.add(new Gson().fromJson(array.getJSONObject(i).toString(), FBImageInfo.class));
				}
			}
		}
		catch(Exception e)
		{
			showUnknownFormat(context);
			e.printStackTrace();
		}

		if(listener != null)
		{
			listener.OnGetFBImageInfo(fbImages);
		}
	}
}
