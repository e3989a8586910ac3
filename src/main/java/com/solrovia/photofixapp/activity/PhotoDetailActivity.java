/*
 * Shows one notification's image, title, time, description and optional link. If the "From" extra
 * is "Activity", as NotificationsActivity sets it, the content is read from that intent's extras
 * before the layout is set. Otherwise onCreate starts the photographer and notifications tasks.
 * Their callbacks later call init or Setdata again, using the views bound by the first init. init
 * binds the views and applies colors from WZApplication.photographerInfo, then calls Setdata to
 * copy the five string fields into those views.
 */
package com.solrovia.photofixapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.NotificationInfo;
import com.solrovia.photofixapp.entity.PhotographerInfo;
import com.solrovia.photofixapp.network.GetNotificationsTask;
import com.solrovia.photofixapp.network.GetPhotographerTask;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;

public class PhotoDetailActivity extends BaseActivity {

	private ImageView img_photo;
	TopNavigationBar topNavBar;

	private TextView txt_description;
	private TextView txt_title;
	private TextView txt_time;
	private TextView txtLink;
	/**
	 * The content fields start empty and are overwritten from intent extras on whichever path
	 * onCreate takes.
	 */
	private String strimage = "";
	private String strtitle = "";
	private String strdescription = "";
	private String strtime = "";
	private String strLink = "";

	ArrayList<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();
	private boolean isNeedLoadPhotographer = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// setStatusBarColor exists only from Lollipop on, so the version check guards it and the
		// annotation silences the lint warning about newer APIs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(getResources().getColor(
					R.color.notification_detail_top));

		}

		if (getIntent().getStringExtra("From").equalsIgnoreCase("Activity")) {
			strimage = getIntent().getStringExtra("image");
			strtitle = getIntent().getStringExtra("title");
			strdescription = getIntent().getStringExtra("description");
			strtime = getIntent().getStringExtra("time");
			strLink = getIntent().getStringExtra("link");

		} else {
			// Both tasks start before the layout exists. Their callbacks reach the views only
			// through init and Setdata, which need the views bound by init below.
			this.loadPhotographer();
			loadNotifications();
		}
		// The layout must be set before init, because init looks up every view with findViewById.
		setContentView(R.layout.activity_photodetail);
		init();

	}

	private void init() {
		topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		topNavBar.setRightImageVisible(false);
		
		topNavBar.setLeftVisible(false);
		topNavBar.setTitle(WZApplication.photographerInfo.txtNotification);

		topNavBar
				.setBackgroundColor(WZApplication.photographerInfo.titleBackColor);
		((LinearLayout) findViewById(R.id.lv_background))
				.setBackgroundColor(WZApplication.photographerInfo.generalBackground);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_description = (TextView) findViewById(R.id.txt_description);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		txtLink = (TextView) findViewById(R.id.txt_link);
		
		// Set Colors		
		txt_title.setTextColor(WZApplication.photographerInfo.reviewListTitles);
		txt_time.setTextColor(WZApplication.photographerInfo.reviewListTextTime);
		txt_description.setTextColor(WZApplication.photographerInfo.reviewListText);
		txtLink.setTextColor(WZApplication.photographerInfo.reviewListText);

		Setdata();
	}

	private void Setdata() {
		// Only a null image hides the view. An empty string keeps it visible and is handed to
		// PicassoLoader with the gray placeholder.
		if (strimage != null) {
			img_photo.setVisibility(View.VISIBLE);
			PicassoLoader
					.loadImage(this, img_photo, strimage, android.R.color.darker_gray);
		} else {
			img_photo.setVisibility(View.GONE);
		}

		txt_description.setText(strdescription);
		txt_title.setText(strtitle);
		txt_time.setText(strtime);
		if (strLink.equals("")) {
			txtLink.setVisibility(View.GONE);
		} else {

			txtLink.setVisibility(View.VISIBLE);
			// The link is wrapped in underline markup, so a link of "x" is rendered from
			// "<p><u>x</u></p>".
			txtLink.setText(Html.fromHtml(String.format("<p><u>%s</u></p>",
					strLink)));
		}
	}

	@Override
	public void onTopLeftClick(View v) {
		super.onTopLeftClick(v);

	}

	@Override
	public void onTopRightClick(View v) {
		// The right image was hidden in init; any right-side click closes the screen.
		finish();
	}

	public void loadNotifications() {
		new GetNotificationsTask(this, new GetNotificationsTask.onGetNotificationsListener() {
			@Override
			public void onGetInfo(ArrayList<NotificationInfo> notifications) {
				// The parsed value is not stored. A missing or non-numeric postkey makes parseLong
				// throw here, before any field is assigned.
				Long.parseLong(getIntent().getStringExtra("postkey"));

				// The notifications list passed to the callback is not read. The content comes
				// from the intent's extras whose names start with "not", and Setdata then redraws
				// it.
				strimage = getIntent().getStringExtra("notImage");
				strtitle = getIntent().getStringExtra("notTitle");
				strdescription = getIntent().getStringExtra(
						"notDescription");
				strtime = getIntent().getStringExtra("notTime");
				strLink = getIntent().getStringExtra("notLink");
				Setdata();

			}
		}).execute();
	}

	public void onLink(View v) {
		// Opens the current link with ACTION_VIEW, so the app chosen depends on the link's scheme.
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
		startActivity(page);
	}

	public void loadPhotographer() {
		new GetPhotographerTask(this, new GetPhotographerTask.onGetInfoListener() {
			@Override
			public void onGetInfo(PhotographerInfo photographerInfo) {
				if (photographerInfo == null) {
					// On a null result only a toast appears, and the views keep the colors from
					// the previous photographerInfo.
					showToast("Failed to connect server.");
				} else {
					// The new info is stored first, so that init rebinds the title, colors and
					// content using it.
					application.setPhotographerInfo(photographerInfo);
					init();
				}
			}
		}).execute();
	}

}
