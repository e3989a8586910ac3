/*
 * Turns push messages from the GCM base service into a single tap-through notification. On
 * registration it logs the id and calls RegisterPushTokenTask.register with only the context.
 * onMessage reads the message, title and six post fields from the intent extras and passes the
 * message on unless it is empty or the fixed text "Update Data..!!!". handleMessage builds a
 * big-text notification whose tap opens PhotoDetailActivity with the post fields, on a back stack
 * built from UnderActivity's parents. Every notification uses one fixed id, so a new message
 * replaces the one already showing.
 */
package com.solrovia.photofixapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.solrovia.photofixapp.activity.PhotoDetailActivity;
import com.solrovia.photofixapp.activity.UnderActivity;
import com.solrovia.photofixapp.network.RegisterPushTokenTask;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Read once, when the constructor passes it to the base class; because it is non-final, a
	 * later change only affects services constructed after it.
	 */
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The registration id is only logged here; the register call does not receive it.
		Log.d(TAG, registrationId);
		RegisterPushTokenTask.register(context);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCM Message", intent.getExtras().toString());
		try {
			Bundle gcmData = intent.getExtras();
			String mess, title;
			mess = gcmData.getString("message");
			title = gcmData.getString("title");
			String postkey, notImage, notTitle, notDescription, notTime,notLink;
			postkey = gcmData.getString("postkey");
			notImage = gcmData.getString("notImage");
			notTitle = gcmData.getString("notTitle");
			notDescription = gcmData.getString("notDescription");
			notTime = gcmData.getString("notTime");
			notLink = gcmData.getString("notLink");

			Log.i("postkey", gcmData.getString("postkey") + "");
			// The null check must come before mess.length(), which would throw on a null message.
			// A null or empty message posts nothing, the exact text "Update Data..!!!" posts
			// nothing either, and any other text becomes a notification, with the other extras
			// passed on even when they are null.
			if (gcmData.getString("message") == null || mess.length() <= 0) {

			} else if (!mess.equals("Update Data..!!!"))
				handleMessage(context, title, mess, postkey, notImage, notTitle,notDescription, notTime, notLink);

		} catch (Exception e) {
			// Any exception while reading extras or posting the notification is only printed, so
			// one malformed message ends this call without posting anything.
			e.printStackTrace();
		}

	}

	@SuppressWarnings("deprecation")
	private void handleMessage(Context context, String title, String msg,String postkey, 
			String notImage, String notTitle, String notDescription,String notTime, String notLink) {

		// The logo is decoded again for every message and used as the large icon.
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_logo);

		// DEFAULT_ALL asks for the default sound, vibration and lights, and the big-text style
		// shows the whole message when the notification is expanded.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_logo)
				.setLargeIcon(bm).setContentTitle(title).setDefaults(Notification.DEFAULT_ALL)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		// prepare intent which is triggered if the
		// notification is selected
		Intent resultIntent = new Intent(this, PhotoDetailActivity.class);
		// Each push field goes onto the intent under the same key it arrived with, and a fixed
		// "From" value of "Notification" is added after them.
		resultIntent.putExtra("postkey", postkey);
		resultIntent.putExtra("notImage", notImage);
		resultIntent.putExtra("notTitle", notTitle);
		resultIntent.putExtra("notDescription", notDescription);
		resultIntent.putExtra("notTime", notTime);
		resultIntent.putExtra("notLink", notLink);
		resultIntent.putExtra("From", "Notification");
		
		// This ensures that navigating backward from the Activity leads out of
				// your application to the Home screen.
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

				// Adds the back stack for the Intent (but not the Intent itself)
				stackBuilder.addParentStack(UnderActivity.class);

				// Adds the Intent that starts the Activity to the top of the stack
				stackBuilder.addNextIntent(resultIntent);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
				// message and replaces its extras with the latest ones, which matches the single
				// notification slot used below.
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				        PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPendingIntent);
				NotificationManager mNotificationManager =
				    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Because this id is fixed, each new message overwrites the previous notification
				// instead of adding a second one.
				mNotificationManager.notify(3355443, mBuilder.build());

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// Leaves the retry decision to the base class.
		return super.onRecoverableError(context, errorId);
	}

}
