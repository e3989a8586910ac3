/*
 * Downloads one remote file to a local path derived from its URL while a loading dialog is shown.
 * doInBackground streams the body in 16 KB chunks until the end of the stream, or until cancelTask
 * clears isRunning. onPostExecute or onCancelled then dismisses the dialog and reports to the
 * listener. A file already at the local path counts as a finished download, with no network call.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solrovia.photofixapp.dialog.LoadingDialog;
import com.solrovia.photofixapp.utils.GlobalFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Long, Boolean> {

	LoadingDialog dlgLoading;
	
	public interface onDownloadListener
	{
		public void onComplete(String url, boolean bSuccess);
		public void onCancel(String url);
	}
	
	onDownloadListener listener; 
	
	Context context;
	
	String remoteURL;
	
	/**
	 * Written from the caller's thread and read by the copy loop. Clearing it stops the loop after
	 * the current read returns.
	 */
	boolean isRunning = true;
	
	public DownloadTask(Context context, String downloadURL, onDownloadListener listener)
	{
		this.context = context;
		
		remoteURL = downloadURL;
		
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		dlgLoading = new LoadingDialog(context);
		dlgLoading.show();		
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		File file = null;
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		boolean done = false;
		try{
			file = new File(GlobalFunc.getDownloadFilePath(remoteURL));
			if(file.exists())
				return true;
			long nTotal = 0L;
			
			URL mUrl = new URL(remoteURL);
			conn = (HttpURLConnection)mUrl.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if(nTotal > 0.0)
				conn.setRequestProperty("Range", "bytes=" + nTotal + "-");
			long nFile = conn.getContentLength();
			is = conn.getInputStream();
			
			byte[] buffer = new byte[16384];
			// Opened in append mode, so bytes go after whatever the file already holds. Because
			// the exists check above returned early, the file is new at this point.
			fos = new FileOutputStream(file, true);
			
			while(isRunning)
			{
				int nCount = is.read(buffer);
				if (nCount <= 0)
    				break;
				fos.write(buffer, 0, nCount);
			}
			// done is true only if the loop ended at end of stream while isRunning was still set.
			// A cancel during the copy leaves it false, and the finally block then deletes the
			// file.
			done = isRunning;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			// streams close on every path; a cancelled or failed download leaves no part file
			// for the exists check above to take as done
			try{ if(is != null) is.close(); }catch(Exception e){ e.printStackTrace(); }
			try{ if(fos != null) fos.close(); }catch(Exception e){ e.printStackTrace(); }
			if(conn != null)
				conn.disconnect();
			if(!done && fos != null)
				file.delete();
		}
		return done;
	}
	
	public void cancelTask()
	{
		Log.d("STOP PDF", "Trying to cancel..");
		isRunning = false;
		// cancel(true) also interrupts the worker thread. onCancelled then runs instead of
		// onPostExecute, so the listener gets onCancel rather than onComplete.
		boolean result = cancel(true);
		Log.d("STOP PDF", "Result = " + result);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if(dlgLoading != null)
			dlgLoading.dismiss();
		
		if(listener != null)
			listener.onComplete(remoteURL, result);
	}

	@Override
	protected void onCancelled() {
		if(dlgLoading != null)
			dlgLoading.dismiss();
		
		if(listener != null)
			listener.onCancel(remoteURL);
	}
}
