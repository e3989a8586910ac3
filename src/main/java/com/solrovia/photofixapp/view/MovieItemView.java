/*
 * Inflates one movie row and fills it from one entry of a global movie list, chosen by index and
 * by whether the photographer's or the user's list is meant. Every constructor runs
 * initWithContext once to cache the child views and register the row as its own click listener.
 * setInfo must come after that, and it may be called again to rebind the row to another entry.
 */
package com.solrovia.photofixapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.MovieInfo;
import com.solrovia.photofixapp.entity.VideoInfo;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class MovieItemView extends RelativeLayout implements View.OnClickListener {
    ImageView ivThumb;
    TextView tvName;
    ImageView ivShareVideo;
    /**
     * Holds the arguments of the last setInfo call; they stay false and 0 until setInfo runs.
     */
    boolean isPhotographer;
    int movieIndex;

    public MovieItemView(Context context) {
        super(context);
        initWithContext(context);
    }

    public MovieItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public MovieItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    @SuppressLint("NewApi")
    public MovieItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initWithContext(context);
    }

    public void initWithContext(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_movie, this);

        ivThumb = (ImageView) findViewById(R.id.iv_thumb);
        tvName = (TextView) findViewById(R.id.tv_name);

        ivShareVideo = (ImageView) findViewById(R.id.iv_share_video);

        this.setClickable(true);
        this.setOnClickListener(this);

        // Runs after inflation and lookups, so ResolutionSet is handed the row with its children
        // already attached.
        ResolutionSet._instance.iterateChild(this);
    }

    public void setInfo(int idx, boolean isPhotographer) {
        this.isPhotographer = isPhotographer;
        this.movieIndex = idx;

        // The two lists hold different entry types: photographer entries supply thumb and title,
        // user entries supply images and name. idx must be within the chosen list, or get throws
        // IndexOutOfBoundsException.
        if (isPhotographer) {
            VideoInfo info = WZApplication.photographerInfo.movies.get(idx);
            PicassoLoader.loadImage(getContext(), ivThumb, info.thumb, android.R.color.transparent);
            // The same entry object is tagged on the thumbnail and on the share icon, so either
            // view returns it through getTag().
            ivThumb.setTag(info);
            ivShareVideo.setTag(info);
            tvName.setText(info.title);
        } else {
            MovieInfo info = WZApplication.userInfo.movies.get(idx);
            PicassoLoader.loadImage(getContext(), ivThumb, info.images, android.R.color.transparent);
            ivThumb.setTag(info);
            ivShareVideo.setTag(info);
            tvName.setText(info.name);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
