/*
 * Shows the notifications fetched once by GetNotificationsTask and opens PhotoDetailActivity for
 * the one tapped. The task callback replaces the contents of notificationList, which the inner
 * adapter reads to draw each row. Titles and descriptions are rendered from HTML, and all row
 * colors come from WZApplication.photographerInfo. A tap copies the notification's fields into
 * intent extras and marks the intent as coming from this screen.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.NotificationInfo;
import com.solrovia.photofixapp.network.GetNotificationsTask;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;

public class NotificationsActivity extends BaseActivity {

	TopNavigationBar topNavBar;
	ListView lvNotifications;
	NotificationAdapter mAdapter;
	/**
	 * One list instance is shared by the task callback, the adapter and the click handler. A
	 * position therefore maps to the same notification in all three.
	 */
	ArrayList<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);

		((LinearLayout) findViewById(R.id.lv_background))
				.setBackgroundColor(WZApplication.photographerInfo.generalBackground);
		topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		topNavBar.setTitle(WZApplication.photographerInfo.txtNotification);
		topNavBar.setRightImageVisible(false);
		
		topNavBar.setLeftImage(R.drawable.ic_button_drawer,
				WZApplication.photographerInfo.titleFontColor);
		
		topNavBar.setRightImage(R.drawable.trash_button,
				WZApplication.photographerInfo.titleFontColor);
		lvNotifications = (ListView) findViewById(R.id.lv_notifications);
		mAdapter = new NotificationAdapter();
		lvNotifications.setAdapter(mAdapter);
		// Notifications load only here in onCreate, not on resume, so the list is not refreshed
		// when the user returns to this screen.
		loadNotifications();

		lvNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes notificationList directly, matching the positions the
				// adapter uses in getCount and getView.
				NotificationInfo notification_item = notificationList.get(position);
				Intent intent = new Intent(NotificationsActivity.this,
						PhotoDetailActivity.class);
				intent.putExtra("description",
						notification_item.description);
				intent.putExtra("title", notification_item.title);
				intent.putExtra("image", notification_item.image);
				intent.putExtra("time", notification_item.time);
				intent.putExtra("link", notification_item.link);
				// PhotoDetailActivity checks this "From" value to read its content from these
				// extras rather than loading it over the network.
				intent.putExtra("From", "Activity");

				startActivity(intent);
			}
		});

	}

	@Override
	public void onTopLeftClick(View v) {
		// The left image was set to the drawer icon above; the click is handled by BaseActivity.
		super.onTopLeftClick(v);
	}
	public void loadNotifications(){
		new GetNotificationsTask(this, new GetNotificationsTask.onGetNotificationsListener() {
			@Override
			public void onGetInfo(ArrayList<NotificationInfo> notifications) {
				// A null result keeps the current rows and skips the refresh, so a failed fetch on
				// first load leaves the list empty.
				if(notifications !=null){
					notificationList.clear();
					notificationList.addAll(notifications);
					mAdapter.notifyDataSetChanged();
				}
				
			}
		}).execute();
	}
	class NotificationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return notificationList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and scaled through ResolutionSet once; recycled rows only have
			// their text and colors rebound.
			if (convertView == null) {
				convertView = (LayoutInflater.from(getActivity())).inflate(
						R.layout.item_notification, null);
				ResolutionSet._instance.iterateChild(convertView);
			}
			// The title and description go through Html.fromHtml so their markup renders, while
			// the time is shown as plain text.
			NotificationInfo notification_item = notificationList.get(position);

			((TextView) convertView.findViewById(R.id.tv_title))
					.setText(Html.fromHtml(notification_item.title));
			((TextView) convertView.findViewById(R.id.tv_title))
					.setText(Html.fromHtml(notification_item.title));
			((TextView) convertView.findViewById(R.id.tv_time))
					.setText(notification_item.time);
			((TextView) convertView.findViewById(R.id.tv_description))
					.setText(Html.fromHtml(notification_item.description));
			
			// Set Colors		
			((TextView) convertView.findViewById(R.id.tv_title)).setTextColor(WZApplication.photographerInfo.reviewListTitles);
			((TextView) convertView.findViewById(R.id.tv_time)).setTextColor(WZApplication.photographerInfo.reviewListTextTime);
			((TextView) convertView.findViewById(R.id.tv_description)).setTextColor(WZApplication.photographerInfo.reviewListText);

			return convertView;
		}
	}
	
	
}
