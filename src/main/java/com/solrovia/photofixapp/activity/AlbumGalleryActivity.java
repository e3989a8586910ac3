/*
 * Shows the images of one album style in either a list or a grid and switches between them with
 * the top bar's right button. The "FolderIndex" extra picks the style from
 * photographerInfo.albumInfos, and both adapters receive that same style. Tapping a grid item
 * switches to the list and scrolls it to that image. onImageSelected hands the style's images to
 * SlideShowActivity through its static fields. Back from the list returns to the grid, and only
 * back from the grid leaves the screen.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.adapter.AlbumGalleryGridAdapter;
import com.solrovia.photofixapp.adapter.AlbumGalleryListAdapter;
import com.solrovia.photofixapp.entity.AlbumStyleInfo;
import com.solrovia.photofixapp.entity.ImageInfo;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.TopNavigationBar;

public class AlbumGalleryActivity extends BaseActivity implements View.OnClickListener {

    TopNavigationBar topNavigationBar;

    GridView gridPhotos;

    ListView lvPhotos;
    int folderIndex, folderIndex2;
    AlbumStyleInfo albumStyleInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_gallery);

        // A missing extra defaults to index 0, the first style.
        folderIndex = getIntent().getIntExtra("FolderIndex", 0);
        // An index outside albumInfos leaves albumStyleInfo null. The title then falls back to "All
        // Folders", and the adapters receive null.
        if (folderIndex < WZApplication.photographerInfo.albumInfos.size())
            albumStyleInfo = WZApplication.photographerInfo.albumInfos.get(folderIndex);

        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public void initLayout() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        // English puts the grid icon on the left and the drawer on the right; other languages
        // mirror this.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.ic_grid);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer);
            topNavigationBar.setRightImage(R.drawable.ic_grid);
        }
        if (albumStyleInfo != null)
            topNavigationBar.setTitle(albumStyleInfo.name);
        else {
            topNavigationBar.setTitle("All Folders");
        }

        lvPhotos = (ListView) findViewById(R.id.lv_photos);
        gridPhotos = (GridView) findViewById(R.id.grid_photos);
        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the dimension by the screen factor and rounds to the nearest pixel: 7 px at fPro
        // 1.5 gives 10.5 + 0.5 = 11.
        spacing = (int) (spacing * ResolutionSet.fPro + 0.5);

        lvPhotos.setDividerHeight(spacing);

        lvPhotos.setAdapter(new AlbumGalleryListAdapter(this, albumStyleInfo, true));

        gridPhotos.setVerticalSpacing(spacing);
        gridPhotos.setHorizontalSpacing(spacing);

        AlbumGalleryGridAdapter gridAdapter = new AlbumGalleryGridAdapter(this, albumStyleInfo, true);
        gridAdapter.setOnItemClick(this);
        gridPhotos.setAdapter(gridAdapter);

        // One toggle call brings the list and grid into a single state: if the layout shows the
        // list, the grid is shown instead, and otherwise the list is shown. It also overwrites the
        // right-hand icon set above.
        onTopRightClick(null);
        // the toggle sits on the left in English: wire the bar's buttons as drawn
        onTopLeftClick(null);
    }

    @Override
    public void onTopRightClick(View v) {
        // The right-hand image always shows the mode you would switch to: the list icon while the
        // grid is visible, and the grid icon while the list is visible.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            lvPhotos.setVisibility(View.GONE);
            gridPhotos.setVisibility(View.VISIBLE);
            topNavigationBar.setRightImage(R.drawable.ic_list);
        } else {
            lvPhotos.setVisibility(View.VISIBLE);
            gridPhotos.setVisibility(View.GONE);
            topNavigationBar.setRightImage(R.drawable.ic_grid);
        }
    }

    @Override
    public void onBackPressed() {
        // While the list is showing, back switches to the grid; only from the grid does back
        // finish the activity.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            onTopRightClick(null);
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Expects the tapped view's tag to hold the ImageInfo for that cell.
        final ImageInfo info = (ImageInfo) v.getTag();
        onTopRightClick(v);

        // The scroll is posted 300 ms after the switch to the list. indexOf matches by equals and
        // returns -1 if the image is not in the style's list.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                lvPhotos.setSelection(albumStyleInfo.images.indexOf(info));
            }
        }, 300);
    }

    public void onImageSelected(View v) {
        final ImageInfo info = (ImageInfo) v.getTag();
        // The images and the start photo are handed over through static fields, which must be set
        // before startActivity.
        SlideShowActivity.photosArray = albumStyleInfo.images;
        SlideShowActivity.selectedPhoto = info;
        startActivity(new Intent(this, SlideShowActivity.class).putExtra("IsPhotographer", true));
    }
}
