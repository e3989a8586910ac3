/*
 * Shows the photographer's videos as a grid of cards, each with a title, a thumbnail, a play
 * button and a share button. onCreateView snapshots the movie list, initLayout scales the grid
 * spacing and attaches the adapter, and the adapter binds recycled cards to videos by position.
 * Play and share buttons carry their VideoInfo as a tag and report to this fragment's onClick,
 * which hands the video to MainActivity. Thumbnail loading drives each card's spinner and play
 * button through Picasso Target callbacks.
 */
package com.solrovia.photofixapp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.activity.MainActivity;
import com.solrovia.photofixapp.entity.VideoInfo;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.util.ArrayList;

public class VideoGalleryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    GridView gridPhotos;

    int folderIndex;

    /**
     * Never null; onCreateView refills it and the adapter indexes it directly by grid position.
     */
    ArrayList<VideoInfo> listVideos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, null);
        // The movie references are copied into listVideos, so later changes to
        // photographerInfo.movies do not reach the grid. A recreated view copies them afresh.
        listVideos.clear();
        for (int i = 0; i < WZApplication.photographerInfo.movies.size(); i++){
            listVideos.add(WZApplication.photographerInfo.movies.get(i));
        }
        initLayout(v);
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    public void initLayout(View v){
        gridPhotos = (GridView) v.findViewById(R.id.grid_photos);
        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the margin by ResolutionSet.fPro and rounds to nearest: 10 px with fPro 1.25
        // gives 12.5 + 0.5 = 13 px, used for both row and column gaps.
        spacing = (int) (spacing * ResolutionSet.fPro + 0.5);
        gridPhotos.setVerticalSpacing(spacing);
        gridPhotos.setHorizontalSpacing(spacing);

        VideoGalleryAdapter gridAdapter = new VideoGalleryAdapter(getActivity());

        gridPhotos.setOnItemClickListener(this);
        gridPhotos.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Each button gets its card's VideoInfo as a tag at every bind, so a click reads the video
     * shown now even on a recycled card; play passes the whole object, share only title and path,
     * and the host must be MainActivity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play){
            VideoInfo info = (VideoInfo) v.getTag();
            ((MainActivity) getActivity()).onVideoPlay(info);
        }else if (v.getId() == R.id.btn_share){
            VideoInfo info = (VideoInfo) v.getTag();
            ((MainActivity) getActivity()).onShareVideo(info.title, info.path);
        }
    }

    public void onImageSelected(View v){
        Pair<Integer, Integer> param = (Pair<Integer, Integer>) v.getTag();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    class VideoGalleryAdapter extends BaseAdapter {
        Context mContext;

        private LayoutInflater inflater=null;

        public VideoGalleryAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // One card per copied video, so a grid position maps straight to an index in
            // listVideos.
            return listVideos != null?listVideos.size():0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cards are recycled: inflation and iterateChild run only for a new view, and
            // everything below is set again on every bind because a reused card still shows the
            // previous video's state.
            View v = convertView;
            if (v == null) {
                if (WZApplication.photographerInfo.isEnglishVersion()) {
                    v = inflater.inflate(R.layout.item_video, null);
                }else{
                    v = inflater.inflate(R.layout.item_video_rtl, null);
                }
                ResolutionSet._instance.iterateChild(v);
            }

            final VideoInfo video = listVideos.get(position);
            // A new drawable is made on each bind, so no two cards share one background instance.
            GradientDrawable rectShapeDrawable = new GradientDrawable(); // create a default rectangle
            rectShapeDrawable.setStroke(3, WZApplication.photographerInfo.reviewTextColor); // set border width and color

            v.setBackground(rectShapeDrawable);

            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            final ImageView ivBack = (ImageView) v.findViewById(R.id.iv_back);
            final ImageView btnPlay = (ImageView) v.findViewById(R.id.btn_play);
            final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressLoading);
            btnPlay.setTag(video);
            btnPlay.setOnClickListener(VideoGalleryFragment.this);

            ImageView btnShare = (ImageView) v.findViewById(R.id.btn_share);
            btnShare.setTag(video);
            btnShare.setOnClickListener(VideoGalleryFragment.this);

            tvName.setText(video.title);

            // The row holds its Target (Picasso keeps targets only weakly); a new bind cancels
            // the load of the video the row showed before.
            if (ivBack.getTag() != null) {
                Picasso.with(mContext).cancelRequest((Target) ivBack.getTag());
            }
            if (video != null && video.thumb != null){
                // onPrepareLoad shows the spinner and placeholder with play hidden, success shows
                // the bitmap and play, and failure shows a gray fill and keeps play hidden.
                Target squareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ivBack.setImageBitmap(bitmap);
                        btnPlay.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        ivBack.setImageResource(android.R.color.darker_gray);
                        btnPlay.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        btnPlay.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        ivBack.setImageResource(R.drawable.video_thumb);
                    }
                };


                ivBack.setTag(squareTarget);
                Picasso.with(mContext).load(video.thumb).into(squareTarget);
            } else {
                ivBack.setImageResource(R.drawable.video_thumb);
                btnPlay.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            return v;
        }
    }
}
