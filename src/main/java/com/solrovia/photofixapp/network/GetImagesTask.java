/*
 * Prepares a request to the ServerInfo.GET_IMAGES address and stores a listener typed for a list
 * of MovieInfo items; the third RequestTask argument is fixed at true, and the sendResult override
 * has an empty body.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.entity.MovieInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetImagesTask extends RequestTask {

	public interface onGetImagesListener{
		void onGetImages(ArrayList<MovieInfo> images);
	}
	
	onGetImagesListener listener = null;
	
	public GetImagesTask(Context context, onGetImagesListener listener)
	{
		super(context, null, true);
		strUrl = ServerInfo.GET_IMAGES;
		this.listener = listener;
	}
	
	@Override
	void sendResult(boolean success, JSONObject response) {
		
	}



}
