/*
 * Shows one Facebook image folder of the photographer, picked by the FolderIndex extra, as either
 * a list or a grid, with a bar button that swaps between the two. onCreate resolves the folder
 * from the shared WZApplication.photographerInfo. initLayout then styles the screen, gives both
 * adapters the same folder and sets the starting view. onTopRightClick is the one toggle: it flips
 * the visibility of the two views and swaps the toggle icon, whose side of the bar depends on the
 * language version. Tapping a grid cell switches to the list and scrolls to that image;
 * onImageSelected hands the folder to the slide show through static fields.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.adapter.GalleryGridAdapter;
import com.solrovia.photofixapp.adapter.GalleryListAdapter;
import com.solrovia.photofixapp.entity.FBImageInfo;
import com.solrovia.photofixapp.entity.ImageInfo;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.TopNavigationBar;

public class PhotographerGalleryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index into photographerInfo.facebookImages; it is 0 when the extra is absent.
     */
    int folderIndex;
    /**
     * Stays null when folderIndex is not below the folder count; the title then reads All Folders
     * and both adapters receive null.
     */
    FBImageInfo fbImageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_gallery);

        folderIndex = getIntent().getIntExtra("FolderIndex", 0);
        // Only the upper bound is checked: index 3 with three folders leaves fbImageInfo null
        // instead of throwing.
        if (folderIndex < WZApplication.photographerInfo.facebookImages.size())
            fbImageInfo = WZApplication.photographerInfo.facebookImages.get(folderIndex);
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    TopNavigationBar topNavigationBar;
    ListView lvPhotos;
    GridView gridPhotos;

    public void initLayout() {
        LinearLayout vBackground = (LinearLayout) findViewById(R.id.lv_background);
        vBackground.setBackgroundColor(WZApplication.photographerInfo.generalBackground);
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        // The English layout puts the list/grid toggle on the left and the drawer on the right,
        // and other versions mirror this. onTopRightClick follows the same rule when it swaps the
        // icon.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
        }
        if (fbImageInfo != null)
            topNavigationBar.setTitle(fbImageInfo.name);
        else
            topNavigationBar.setTitle("All Folders");
        lvPhotos = (ListView) findViewById(R.id.lv_photos);
        gridPhotos = (GridView) findViewById(R.id.grid_photos);

        int divHeight = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the margin by ResolutionSet.fPro and rounds half up. A 10 px margin with fPro 1.5
        // gives (int)(15 + 0.5) = 15, and with fPro 1.25 gives (int)(12.5 + 0.5) = 13.
        divHeight = (int) (ResolutionSet.fPro * divHeight + 0.5);
        lvPhotos.setDividerHeight(divHeight);
        lvPhotos.setAdapter(new GalleryListAdapter(this, fbImageInfo, true));

        GalleryGridAdapter gridAdapter = new GalleryGridAdapter(this, fbImageInfo, true);
        gridAdapter.setOnItemClick(this);
        gridPhotos.setAdapter(gridAdapter);
        // The toggle reads the list's current visibility, so the view shown after these calls
        // depends on the layout's initial visibility.
        onTopRightClick(null);
        // the toggle sits on the left in English: wire the bar's buttons as drawn
        onTopLeftClick(null);
    }

    @Override
    public void onTopRightClick(View view) {
        // The list's visibility is the only state. A visible list switches to the grid and shows
        // the list icon; otherwise it switches to the list and shows the grid icon, so the icon
        // names the view the next tap shows.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            lvPhotos.setVisibility(View.GONE);
            gridPhotos.setVisibility(View.VISIBLE);
            if (WZApplication.photographerInfo.isEnglishVersion())
                topNavigationBar.setLeftImage(R.drawable.ic_list, WZApplication.photographerInfo.titleFontColor);
            else
                topNavigationBar.setRightImage(R.drawable.ic_list, WZApplication.photographerInfo.titleFontColor);
        } else {
            lvPhotos.setVisibility(View.VISIBLE);
            gridPhotos.setVisibility(View.GONE);
            if (WZApplication.photographerInfo.isEnglishVersion())
                topNavigationBar.setLeftImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
            else
                topNavigationBar.setRightImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the list returns to the grid instead of leaving; only from the grid does back
        // close the activity.
        if (lvPhotos.getVisibility() == View.VISIBLE)
            onTopRightClick(null);
        else
            super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // The tapped cell's tag is cast to the ImageInfo it shows; the same object is searched for
        // in the folder's images below.
        final ImageInfo info = (ImageInfo) v.getTag();
        onTopRightClick(v);
        // Scroll the list to the tapped image once the view switch has settled
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list row is found by the image's index in fbImageInfo.images, the folder
                // both adapters were built from.
                lvPhotos.setSelection(fbImageInfo.images.indexOf(info));
            }
        }, 300);
    }

    public void onImageSelected(View v) {
        ImageInfo info = (ImageInfo) v.getTag();
        // SlideShowActivity takes its photos and starting photo from these static fields, so they
        // are set before startActivity.
        SlideShowActivity.photosArray = fbImageInfo.images;
        SlideShowActivity.selectedPhoto = info;
        startActivity(new Intent(this, SlideShowActivity.class).putExtra("IsPhotographer", true));
    }
}
