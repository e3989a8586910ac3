/*
 * Portfolio screen that shows the photographer's photo albums and videos in two grids, one visible
 * at a time. The GalleryKind extra picks the first one shown, with 0 for photos and any other
 * value for videos, and the two tab buttons switch between them. All data comes from the shared
 * WZApplication.photographerInfo, and the inner adapters pass only a position to their item views.
 * A photos request with exactly one album skips this screen and opens that album's gallery
 * directly. onShareVideo and onPlayVideo read a VideoInfo from the tapped view's tag.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.LinkInfo;
import com.solrovia.photofixapp.entity.VideoInfo;
import com.solrovia.photofixapp.view.AlbumItemView;
import com.solrovia.photofixapp.view.MovieItemView;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.io.UnsupportedEncodingException;

public class PortofolioActivity extends BaseActivity implements View.OnClickListener {

    GridView gridPhotos;
    GridView gridVideos;
    ImageButton btnPhotos, btnVideos;
    TopNavigationBar topNavBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portofolio);
        // A single photo album opens straight into its gallery
        if (getIntent().getIntExtra("GalleryKind", 0) == 0 && WZApplication.photographerInfo.images.size() == 1) {
            // finish() takes this screen off the back stack, so back from the gallery does not
            // return here.
            startActivity(new Intent(this, PhotographerGalleryActivity.class).putExtra("FolderIndex", 0));
            finish();
        } else
            initLayout();
    }


    public void initLayout() {
        gridPhotos = (GridView) findViewById(R.id.grid_photos);
        gridVideos = (GridView) findViewById(R.id.grid_videos);
        btnPhotos = (ImageButton) findViewById(R.id.btn_photos);
        btnVideos = (ImageButton) findViewById(R.id.btn_videos);
        topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        // The tab button group is hidden when either the photos or the movies list is empty; both
        // checks hide the same group.
        if (WZApplication.photographerInfo.images.isEmpty())
            setVisibleView(R.id.btn_button_groups, false);
        if (WZApplication.photographerInfo.movies.isEmpty())
            setVisibleView(R.id.btn_button_groups, false);

        gridPhotos.setAdapter(new AlbumAdapter());
        gridVideos.setAdapter(new MovieAdapter());
        // Runs after the grids, buttons and bar are bound, because changeGalleryKind touches all
        // of them.
        changeGalleryKind(getIntent().getIntExtra("GalleryKind", 0));

        setTextOfView(R.id.tv_my_corner, WZApplication.photographerInfo.txtMyCorner);
        setTextOfView(R.id.tv_photographer, WZApplication.photographerInfo.txtphotographerButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the right button follows a login or logout made on another
        // screen.
        topNavBar.setRightImageVisible(WZApplication.userInfo.isLogined());
    }

    /**
     * Both selections are cleared first, so exactly one button ends up selected. Any kind other
     * than 0 counts as videos, e.g. 2 shows the video grid.
     */
    public void changeGalleryKind(int kind) {
        btnPhotos.setSelected(false);
        btnVideos.setSelected(false);
        if (kind == 0) {
            btnPhotos.setSelected(true);
            gridPhotos.setVisibility(View.VISIBLE);
            gridVideos.setVisibility(View.GONE);
            topNavBar.setTitle(WZApplication.photographerInfo.txtportfolio);
        } else {
            btnVideos.setSelected(true);
            gridPhotos.setVisibility(View.GONE);
            gridVideos.setVisibility(View.VISIBLE);
            topNavBar.setTitle(WZApplication.photographerInfo.txtVidoeP);
        }
    }

    public void onPhotosClicked(View view) {
        changeGalleryKind(0);
    }

    public void onVideosClicked(View view) {
        changeGalleryKind(1);
    }

    public void onPhotographerClicked(View view) {
    }

    public void onShareVideo(View view) throws UnsupportedEncodingException {
        VideoInfo info = (VideoInfo) view.getTag();
        String[] blacklist = {"com.facebook.katana"};
        // Plain-text share of the video path with spaces encoded as %20: my clip.mp4 becomes
        // my%20clip.mp4. The Facebook app package is passed to generateCustomChooserIntent as the
        // blacklist.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareText = info.path.replace(" ", "%20");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        startActivity(generateCustomChooserIntent(shareIntent, blacklist));
    }

    public void onPlayVideo(View view) {
        VideoInfo info = (VideoInfo) view.getTag();
        // The player receives the path, type and id as separate extras.
        startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("VideoURL", info.path)
                .putExtra("type", info.type).putExtra("id", info.id));
    }

    @Override
    public void onClick(View v) {
        LinkInfo tag = (LinkInfo) v.getTag();

    }

    /**
     * getItem returns the position itself, and each cell receives only its position through
     * setInfo.
     */
    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return
                    WZApplication.photographerInfo.images.size();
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
            // Recycled cells are reused and bound again through setInfo for the new position; a
            // new one is built only when none is offered.
            AlbumItemView v = (AlbumItemView) convertView;
            if (v == null)
                v = new AlbumItemView(getActivity());
            v.setInfo(position);
            return v;
        }
    }

    class MovieAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return WZApplication.photographerInfo.movies.size();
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
            MovieItemView v = (MovieItemView) convertView;
            if (v == null)
                v = new MovieItemView(getActivity());
            v.setInfo(position, true);
            return v;
        }
    }


}
