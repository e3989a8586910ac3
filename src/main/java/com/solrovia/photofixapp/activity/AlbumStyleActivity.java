/*
 * Lists the available album styles and lets the user pick one as the current theme. loadAlbums
 * fetches the styles with GetAlbumStyleTask, copies them into albumList for the adapter and stores
 * the same list as photographerInfo.albumInfos. Because both lists hold the same style objects,
 * onClick can clear every selected flag through albumInfos and the rows reflect it. Tapping a row
 * opens SlideShowActivity at that style's first image. Tapping a row's marker selects that style
 * alone and sends its guid with UpdateCurrentThemeTask.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.AlbumStyleInfo;
import com.solrovia.photofixapp.network.GetAlbumStyleTask;
import com.solrovia.photofixapp.network.UpdateCurrentThemeTask;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;

public class AlbumStyleActivity extends BaseActivity implements View.OnClickListener {


    ListView lvAlbums;
    AlbumsAdapter mAdapter;

    TopNavigationBar navBar;

    /**
     * Owned by this activity and read by the adapter; loadAlbums replaces its contents rather than
     * the list itself.
     */
    ArrayList<AlbumStyleInfo> albumList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_albums);
        lvAlbums = (ListView) findViewById(R.id.lv_albums);
        mAdapter = new AlbumsAdapter();
        lvAlbums.setAdapter(mAdapter);
        navBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        navBar.setTitle(WZApplication.photographerInfo.txtAlbumStyle);
        navBar.setRightImageVisible(false);
        loadAlbums();

        lvAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                onPhotographerGallery(position);
            }
        });
    }

    public void onPhotographerGallery(int position) {
        // The position indexes albumList directly, which is the same order the adapter draws.
        AlbumStyleInfo album = albumList.get(position);
        // A style without images has nothing to show.
        if (album.images.isEmpty())
            return;
        // Static handoff: the style's whole image list, starting at its first image.
        SlideShowActivity.photosArray = album.images;
        SlideShowActivity.selectedPhoto = album.images.get(0);
        startActivity(new Intent(this, SlideShowActivity.class).putExtra("IsPhotographer", true));
    }

    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    public void loadAlbums() {
        new GetAlbumStyleTask(this, new GetAlbumStyleTask.OnGetAlbumsInfoListner() {

            @Override
            public void OnGetAlbumsInfo(ArrayList<AlbumStyleInfo> images) {
                // A null result leaves the current rows as they are. Otherwise addAll copies
                // references, so albumList and albumInfos hold the same style objects, and a flag
                // changed through one list shows in the other.
                if (images != null) {
                    albumList.clear();
                    albumList.addAll(images);
                    WZApplication.photographerInfo.albumInfos = images;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }).execute();
    }


    class AlbumsAdapter extends BaseAdapter {
        public int getCount() {
            return albumList.size();
        }

        /**
         * Returns the position, not the style; code that needs the data reads albumList.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout direction and the ResolutionSet scaling are applied only when a row is
            // inflated; recycled rows keep both.
            if (convertView == null) {
                if (WZApplication.photographerInfo.isEnglishVersion())
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_album_style, null);
                else
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_album_style_rtl, null);
                ResolutionSet._instance.iterateChild(convertView);
            }
            AlbumStyleInfo image = albumList.get(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            // The style name is rendered as HTML, so markup in it is formatted rather than shown
            // as text.
            tvName.setText(Html.fromHtml(image.name));
            ImageView ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);

            if (image.selected)
                ivSelected.setBackgroundResource(R.drawable.ic_red_selected);
            else
                ivSelected.setBackgroundResource(R.drawable.ic_red_unselected);


            // The tag carries the row's style object, so onClick can find it without knowing the
            // position.
            ivSelected.setTag(image);
            ivSelected.setOnClickListener(AlbumStyleActivity.this);

            ImageView ivBack = (ImageView) convertView.findViewById(R.id.iv_back);
            PicassoLoader.loadImage(AlbumStyleActivity.this, ivBack, image.cover_photo, R.drawable.item_image);
            return convertView;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_selected: {
                ImageView view = (ImageView) v;
                final AlbumStyleInfo info = (AlbumStyleInfo) v.getTag();
                // Single selection: the flag is cleared on every style before the tapped one is
                // set. For example, with three styles and the second selected, tapping the third
                // clears all three, marks the third and sends its guid. Tapping the second again
                // sends nothing and only redraws. The flag changes at once, whatever the task
                // later reports, since onComplete does nothing.
                if (!info.selected) {
                    for (int index = 0; index < WZApplication.photographerInfo.albumInfos.size(); index++) {
                        WZApplication.photographerInfo.albumInfos.get(index).selected = false;
                    }
                    info.selected = true;
                    new UpdateCurrentThemeTask(AlbumStyleActivity.this, info.guid, false, new UpdateCurrentThemeTask.OnUpdateCurrentThemeListner() {
                        @Override
                        public void onComplete() {

                        }
                    }).execute();
                }
                // Redraws in both cases so the icons follow the flags.
                mAdapter.notifyDataSetChanged();
            }
            break;
        }

    }

}
