/*
 * Shows one folder of the photographer's images as a clickable tile, with the folder's first file
 * as the cover and its title on a rounded background. Construction inflates the layout and
 * registers the view as its own click listener. setInfo then binds a folder index from the shared
 * WZApplication photographer data. A tap opens PhotographerGalleryActivity with that index in the
 * "FolderIndex" extra, so setInfo has to run before any tap, or the extra carries the default
 * index 0.
 */
package com.solrovia.photofixapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.activity.PhotographerGalleryActivity;
import com.solrovia.photofixapp.entity.FolderInfo;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class AlbumItemView extends RelativeLayout implements View.OnClickListener {

    ImageView ivAlbum;
    TextView tvAlbum;
    /**
     * Position in WZApplication.photographerInfo.images, written by setInfo and sent on by
     * onClick.
     */
    int folderIndex;

    public AlbumItemView(Context context) {
        super(context);
        initWithContext(context);
    }

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public AlbumItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }


    @SuppressLint("NewApi")
    public AlbumItemView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context);
    }

    @SuppressLint("NewApi")
    public void initWithContext(Context context) {
        // Passing this as the root attaches item_album to the view, so the findViewById calls
        // below find its children.
        LayoutInflater.from(context).inflate(R.layout.item_album, this);

        ivAlbum = (ImageView) findViewById(R.id.iv_album);
        tvAlbum = (TextView) findViewById(R.id.tv_album);

        setClickable(true);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(context.getResources().getColor(R.color.gallary_name_backcolor));
        // The radius scales 12.5 by fYpro and rounds to the nearest whole pixel; with fYpro 1.5
        // that is 18.75 + 0.5 = 19.25, which truncates to 19.
        float radius = (int) (12.5f * ResolutionSet.fYpro + 0.5);
        drawable.setCornerRadius(radius);
        // setBackground exists only from API 16, so older releases need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvAlbum.setBackground(drawable);
        } else {
            tvAlbum.setBackgroundDrawable(drawable);
        }

        // Runs after inflation and background setup, so the inflated children already exist when
        // ResolutionSet walks them.
        ResolutionSet._instance.iterateChild(this);

        setOnClickListener(this);
    }

    public void setInfo(int folderIndex) {

        this.folderIndex = folderIndex;
        // get throws IndexOutOfBoundsException when folderIndex is outside the images list.
        FolderInfo folder = WZApplication.photographerInfo.images.get(folderIndex);
        String cover = "";
        // An empty folder has no cover, so the loader receives an empty path; otherwise the first
        // file is the cover.
        if (folder.files.isEmpty()) {
            cover = "";
        } else {
            cover = folder.files.get(0);
        }
        Log.d("Image", "Album : " + folder.title + "  , Cover : " + cover);
        PicassoLoader.loadImage(getContext(), ivAlbum, cover);
        tvAlbum.setText(folder.title);
    }


    @Override
    public void onClick(View v) {
        // The intent carries only the index, so the opened activity must look the folder up in the
        // same shared list.
        getContext().startActivity(
                new Intent(getContext(), PhotographerGalleryActivity.class)
                        .putExtra("FolderIndex", folderIndex));
    }
}
