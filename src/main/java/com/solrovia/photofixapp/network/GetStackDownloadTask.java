/*
 * Downloads each URL in a given list to a local file path derived from that URL, skipping any
 * whose file already exists, then reports the same list and the number of failed downloads to an
 * OnGetStackDownloadListner. doInBackground overrides the base request step, so no server request
 * is made. The failure count is stored in mFailedCnt by doInBackground and read later by
 * sendResult. Downloads run one after another on the background thread with fixed timeouts.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;

import com.solrovia.photofixapp.utils.GlobalFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStackDownloadTask extends RequestTask {
	
	/**
	 * The callback event listener
	 */
	OnGetStackDownloadListner listener = null;
	int	mFailedCnt = 0;
	List<String>	mImageUrls = new ArrayList<String>();
	
	/**
	 * Constructor
	 * @param context, bShowDlg
	 */
	public GetStackDownloadTask(Context context, boolean bShowDlg, List<String> imageList, OnGetStackDownloadListner listener) {
		super(context, null, bShowDlg);
		mContext = context;
		this.listener = listener;
		
		mImageUrls = imageList;
	}
	
	@Override
	protected JSONObject doInBackground(Boolean... params) {
		// The count lives in a field because sendResult receives only the JSON result, not this
		// value.
		mFailedCnt = downloadImages(mImageUrls);
		// The returned object is empty; sendResult ignores result and reports only the stored list
		// and count.
		return new JSONObject();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ArrayList<String> getStack(JSONObject result) throws JSONException
	{
		ArrayList<String>	imageUrls = new ArrayList();
		
		result = result.getJSONObject("result");
		if (result != null)
		{
			JSONArray jsonArray = result.getJSONArray("path");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				String url = jsonArray.getString(i);
				imageUrls.add(url);
			}
		}
		return imageUrls;
	}

	private int downloadImages(List<String> urls)
	{
		int failed = 0;
		for (int i = 0; i < urls.size(); i++)
		{
			String	remoteURL = urls.get(i);
			File file = new File(GlobalFunc.getDownloadFilePath(remoteURL));
			// An existing file is neither downloaded again nor counted as a failure, so a cached
			// image counts as a success.
			if (!file.exists()) {
				InputStream is = null;
				FileOutputStream fos = null;
				HttpURLConnection conn = null;
				boolean done = false;
				try {
					URL mUrl = new URL(remoteURL);
					conn = (HttpURLConnection) mUrl
							.openConnection();
					// 5 s to connect and 10 s per read; a timeout throws an IOException and is
					// counted as one failure.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					long total = 0;
					if (total > 0)
						conn.setRequestProperty("Range", "bytes=" + total + "-");
					long contentLength = conn.getContentLength();

					is = conn.getInputStream();

					// save file
					byte[] buffer = new byte[16384];
					// Append mode still starts from an empty file here, since the file did not
					// exist.
					fos = new FileOutputStream(file, true);
					while (true) {
						int readLength = is.read(buffer);
						// read returns -1 at end of stream; the <= 0 test also ends the loop on a
						// zero-length read.
						if (readLength <= 0) {
							break;
						}
						fos.write(buffer, 0, readLength);
					}
					done = true;
				} catch (IOException e) {
					e.printStackTrace();
					// MalformedURLException is an IOException, so a malformed URL is counted here
					// too.
					++failed;
				} finally {
					// streams close on every path; a failed download leaves no part file for the
					// exists check above to skip
					try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
					try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
					if (conn != null)
						conn.disconnect();
					if (!done && fos != null)
						file.delete();
				}
			}
		}
		// With 5 URLs, 2 already on disk and 1 timing out, this returns 1.
		return failed;
	}

	/* (non-Javadoc)
	 * @see com.solrovia.photofixapp.network.RequestTask#sendResult(boolean, org.json.JSONObject)
	 */
	@Override
	void sendResult(boolean succeed, JSONObject result) {
		if (listener != null) {
			// The full input list is passed, including cached and failed entries, not only the
			// newly downloaded ones.
			listener.onComplete(mImageUrls, mFailedCnt);
		}
	}

	/**
	 * Event listener for stack image downloads 
	 *
	 */
	public interface OnGetStackDownloadListner {
		/**
		 * Do something after downloading the stack images
		 * @param imageUrls
		 * @param failedCnt
		 */
		public void onComplete(List<String> imageUrls, int failedCnt);
	}
}
