/*
 * Home screen built from WZApplication.photographerInfo, showing the logo, the name, the button
 * labels, photo and video entries, and a grid of link buttons. LinkAdapter makes one image button
 * per link and tags it with its LinkInfo. It sends every click to onClick, which turns the link's
 * type into an intent. onResume switches the corner button's image and label by login state and
 * shows the right image only when logged in. The top-left button shares a URL built from
 * usernamePrefix.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.LinkInfo;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.AspectImageButton;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.net.URLEncoder;

public class PhotographerActivity extends BaseActivity implements
		View.OnClickListener {

	TopNavigationBar topNavBar;
	GridView gridLinks;

	/**
	 * The count is taken once in onCreate and fixes the grid's size. getView still checks each
	 * position against the live links list.
	 */
	int totalLinksCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photographer);

		topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		topNavBar.setTitle("");
		// This must be set before initLayout attaches the adapter, because getCount returns it.
		totalLinksCount = WZApplication.photographerInfo.links.size();

		initLayout();
	}

	public void initLayout() {
		// Load Grid Links
		gridLinks = (GridView) findViewById(R.id.grid_links);
		int vSpace = getResources().getDimensionPixelSize(
				R.dimen.link_grid_vertical_spacing);
		int hSpace = getResources().getDimensionPixelSize(
				R.dimen.link_grid_horizontal_spacing);

		// The spacing in pixels is scaled by ResolutionSet.fPro and rounded. For example, 7 px at
		// 1.5 gives 10.5 + 0.5 = 11.
		vSpace = (int) (vSpace * ResolutionSet.fPro + 0.5);
		hSpace = (int) (hSpace * ResolutionSet.fPro + 0.5);

		gridLinks.setVerticalSpacing(vSpace);
		gridLinks.setHorizontalSpacing(hSpace);
		gridLinks.setAdapter(new LinkAdapter());

		// The shared spacer is hidden when either the image list or the movie list is empty. Only
		// the section with no items is hidden.
		if (WZApplication.photographerInfo.images.isEmpty()) {
			setVisibleView(R.id.view_space, false);
			setVisibleView(R.id.layout_photo, false);
		}
		if (WZApplication.photographerInfo.movies.isEmpty()) {
			setVisibleView(R.id.view_space, false);
			setVisibleView(R.id.layout_video, false);
		}
		PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo),
				WZApplication.photographerInfo.logo, R.drawable.ic_logo);
		setTextOfView(R.id.tv_user_name, WZApplication.photographerInfo.name);
		setTextOfView(R.id.tv_photo,
				WZApplication.photographerInfo.txtphoto);
		setTextOfView(R.id.tv_video,
				WZApplication.photographerInfo.txtvideo);
		setTextOfView(R.id.tv_my_corner,
				WZApplication.photographerInfo.txtMyCorner);
		setTextOfView(R.id.tv_photographer,
				WZApplication.photographerInfo.txtphotographerButton);

	}

	public void onPhoto(View v) {
		// GalleryKind 0 opens the portfolio from the photo button, and 1 opens it from the video
		// button.
		startActivity(new Intent(this, PortofolioActivity.class).putExtra(
				"GalleryKind", 0));
	}

	public void onVideo(View v) {
		startActivity(new Intent(this, PortofolioActivity.class).putExtra(
				"GalleryKind", 1));
	}

	public void onPhotographerClicked(View v) {

	}

	class LinkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return totalLinksCount;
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
			// A recycled grid cell is reused as the button. Padding, scale type and background are
			// set only when a new cell is created.
			ImageButton ib = (ImageButton) convertView;
			if (ib == null) {
				ib = new AspectImageButton(getActivity());
				ib.setPadding(0, 0, 0, 0);
				ib.setScaleType(ImageView.ScaleType.FIT_XY);
				ib.setBackgroundResource(R.drawable.link_button);
			}
			String url = "";
			if (position < WZApplication.photographerInfo.links.size())
				url = WZApplication.photographerInfo.links.get(position).link;

			// Positions past the end of the live list get a null tag, so onClick ignores them, and
			// an empty URL for the image.
			ib.setTag(position < WZApplication.photographerInfo.links.size() ? WZApplication.photographerInfo.links
					.get(position) : null);

			PicassoLoader.loadImage(getActivity(), ib, url); // load social logo
			ib.setOnClickListener(PhotographerActivity.this);
			return ib;
		}
	};

	@Override
	public void onClick(View v) {
		LinkInfo linkInfo = (LinkInfo) v.getTag();

		if (linkInfo != null) {

			// Types not matched below, other than "about", reach the chooser with this empty
			// intent. "browser" links open directly and skip the chooser.
			Intent intent = new Intent();

			if (linkInfo.type.equals("browser")) {
				intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(linkInfo.content));
				startActivity(intent);
			} else {

				if (linkInfo.type.equals("mail")) {
					intent = new Intent(android.content.Intent.ACTION_SEND);
					// The message/rfc822 type narrows the chooser to email apps, and the address
					// goes in as a one-element recipient array.
					intent.setType("message/rfc822");
					intent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { linkInfo.content });
				} else if (linkInfo.type.equals("facebook")) {

					// An empty content value means there is no page id, so the web link in
					// faceLink is opened instead.
					if (linkInfo.content.equalsIgnoreCase("")) {

						intent = new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse(linkInfo.faceLink));

					} else {

						// getPackageInfo throws when the package isn't installed. The catch then
						// falls back to opening faceLink.
						try {
							// throws if the Facebook app is not installed
							getApplicationContext()
									.getPackageManager()
									.getPackageInfo("com.facebook.katana", 0);

							intent = new Intent(
									android.content.Intent.ACTION_VIEW,
									Uri.parse("fb://page/" + linkInfo.content));

						} catch (Exception e) {
							intent = new Intent(
									android.content.Intent.ACTION_VIEW,
									Uri.parse(linkInfo.faceLink));
						}
					}
				} else if (linkInfo.type.equals("phone")) {
					intent = new Intent(android.content.Intent.ACTION_DIAL,
							Uri.parse("tel:" + linkInfo.content));
				} else if (linkInfo.type.equals("youtube")) {
					String videoURL = linkInfo.content;

					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(videoURL));
					// setPackage limits the target to that app's package instead of any viewer for
					// the URL.
					intent.setPackage("com.google.android.youtube");
				} else if (linkInfo.type.equals("address")) {
					// The content is URL-encoded into a geo query, so spaces in an address become
					// "+".
					intent = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse("geo:0,0?q="
									+ URLEncoder.encode(linkInfo.content)));
				} else if (linkInfo.type.equals("whatsapp")) {
					Uri uri = Uri.parse("smsto:" + linkInfo.content);
					intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.setPackage("com.whatsapp");
				} else if (linkInfo.type.equals("instagram")) {

					String username = linkInfo.content
							.substring("http://instagram.com/".length());

					intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("instagram"
									+ "://user?username=" + username));
				} else if (linkInfo.type.equals("sms")) {

					Uri uri = Uri.parse("smsto:" + linkInfo.content);
					intent = new Intent(Intent.ACTION_SENDTO, uri);

				}
				// "about" is checked after the chain and opens AboutPhotographerActivity directly.
				// Every other type goes through the chooser with the intent built above.
				if (linkInfo.type.equals("about")) {

					Intent aboutIntent = new Intent(PhotographerActivity.this,
							AboutPhotographerActivity.class);
					startActivity(aboutIntent);

				} else {

					startActivity(Intent.createChooser(intent,
							"Open Social..."));
				}

			}

		}

	}

	@Override
	public void onTopLeftClick(View v) {
		// The shared text is a fixed address followed by the photographer's usernamePrefix, sent
		// as plain text through a chooser.
		String strShareUrl = "http://share-app.example/"
				+ WZApplication.photographerInfo.usernamePrefix;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, strShareUrl);
		startActivity(Intent.createChooser(intent, "Share Application with ..."));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The check runs on every resume, so the button changes after the user logs in or out on
		// another screen.
		if (WZApplication.userInfo.isLogined()) {
			((ImageView) findViewById(R.id.iv_my_corner))
					.setImageResource(R.drawable.my_corner_button);
			setTextOfView(R.id.tv_my_corner,
					WZApplication.photographerInfo.txtMyCorner);
		} else {
			((ImageView) findViewById(R.id.iv_my_corner))
					.setImageResource(R.drawable.account_button);
			setTextOfView(R.id.tv_my_corner,
					WZApplication.photographerInfo.txtloginButton);
		}

		topNavBar.setRightImageVisible(WZApplication.userInfo.isLogined());
	}
}
