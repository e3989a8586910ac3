/*
 * Shows the photographer's about page, built entirely from the shared
 * WZApplication.photographerInfo. onCreate fills in the about text, its alignment and the title,
 * then initLayout hides the photo and video sections when their lists are empty and sets the logo
 * and button labels. The photo and video buttons both open PortofolioActivity and differ only in
 * the GalleryKind extra they pass.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.view.TopNavigationBar;

public class AboutPhotographerActivity extends BaseActivity implements
        View.OnClickListener {

    TopNavigationBar topNavBar;

    GridView gridLinks;

    int totalLinksCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_photographer);
        TextView aboutPhotographer = (TextView) findViewById(R.id.aboutText);
        aboutPhotographer.setText(WZApplication.photographerInfo.applicationAbout);
        // The comparison ignores case: "right" gives RIGHT and "left" gives LEFT. Any other value,
        // including null, centres the text, so "Left" aligns left and "justify" centres. The value
        // comes from welcomeAlign, not from a setting of its own.
        aboutPhotographer.setGravity("right".equalsIgnoreCase(WZApplication.photographerInfo.welcomeAlign) ? Gravity.RIGHT
                : "left".equalsIgnoreCase(WZApplication.photographerInfo.welcomeAlign) ? Gravity.LEFT : Gravity.CENTER);

        TextView aboutTitle = (TextView) findViewById(R.id.aboutTitle);
        aboutTitle.setText(WZApplication.photographerInfo.txtPhotographerAboutTitle);

        initLayout();

    }

    public void initLayout() {
        // view_space is hidden if either list is empty, so the spacer only shows when there are
        // both photos and movies.
        if (WZApplication.photographerInfo.images.isEmpty()) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_photo, false);
        }
        if (WZApplication.photographerInfo.movies.isEmpty()) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_video, false);
        }

        // ic_logo is passed as the fallback drawable for the photographer's logo URL.
        PicassoLoader.loadImage(this, ((ImageView) findViewById(R.id.iv_logo)), WZApplication.photographerInfo.logo, R.drawable.ic_logo);
        setTextOfView(R.id.tv_user_name, WZApplication.photographerInfo.name);
        setTextOfView(R.id.tv_photo, WZApplication.photographerInfo.txtphoto);
        setTextOfView(R.id.tv_video, WZApplication.photographerInfo.txtvideo);
        setTextOfView(R.id.tv_my_corner, WZApplication.photographerInfo.txtMyCorner);
        setTextOfView(R.id.tv_photographer,
                WZApplication.photographerInfo.txtphotographerButton);

    }

    public void onPhoto(View v) {
        // GalleryKind 0 opens the photo gallery; onVideo passes 1 for videos.
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 0));
    }

    public void onVideo(View v) {
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 1));
    }

    public void onPhotographerClicked(View v) {

    }

    @Override
    public void onClick(View v) {

    }

}
