/*
 * Fetches album style entries for the user, with the GUID appended directly to the endpoint. It
 * maps each element of the facebookImages array to an AlbumStyleInfo through Gson.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.AlbumStyleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAlbumStyleTask  extends RequestTask{

	
	public GetAlbumStyleTask(Context context,  OnGetAlbumsInfoListner listener) {
		super(context, null, true);
	
		
		strUrl = ServerInfo.GET_ALBUMS_STYLE + WZApplication.userInfo.GUID;
		
		this.listener = listener;
	}

	public interface OnGetAlbumsInfoListner{
		public void OnGetAlbumsInfo(ArrayList<AlbumStyleInfo> images);
	}
	
	OnGetAlbumsInfoListner listener = null;
	@Override
	void sendResult(boolean bConnection, JSONObject result) {
		// Handed to the listener whatever happens. A null result, a missing array or a bad element
		// lands in the catch, which shows the unknown-format message, and the listener gets
		// whatever was parsed before the failure, possibly nothing.
		ArrayList<AlbumStyleInfo> fbImages = new ArrayList<AlbumStyleInfo>();
		try
		{
			JSONArray array = result.getJSONArray("facebookImages");
			if(array != null)
			{
				for(int i = 0; i < array.length(); i ++)
				{
					fbImages.add(new Gson().fromJson(array.getJSONObject(i).toString(), AlbumStyleInfo.class));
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
			listener.OnGetAlbumsInfo(fbImages);
		}
	}
}
