/*
 * Wraps Picasso in four loadImage overloads. They differ only in what they add to the request:
 * nothing, a placeholder, a rotation, or fit and centerCrop with a progress bar. Each checks the
 * url with TextUtils.isEmpty first, so a null or "" url never reaches Picasso. Only the
 * placeholder overload still changes the view in that case.
 */
package com.solrovia.photofixapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solrovia.photofixapp.view.GoogleProgressBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads pictures into image views. An empty address loads nothing (the placeholder stays).
 */
public class PicassoLoader {

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url))
            return;
        Picasso.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            // An empty url still resets the view to the placeholder, so a recycled view does not
            // keep an earlier picture. In the other overloads that picture stays.
            imageView.setImageResource(placeholder);
            return;
        }
        Picasso.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url, float degrees) {
        if (TextUtils.isEmpty(url))
            return;
        // degrees rotates the loaded image about its centre before it is shown.
        Picasso.with(context).load(url).rotate(degrees).into(imageView);
    }

    /** Shows the progress bar while the picture loads; fit and centerCrop size it to the view. */
    public static void loadImage(Context context, ImageView imageView, String url, final GoogleProgressBar progressBar,
                                 boolean fit, boolean centerCrop) {
        if (TextUtils.isEmpty(url))
            return;
        RequestCreator request = Picasso.with(context).load(url);
        // With fit, Picasso waits until the view has a size and resizes the image to it.
        if (fit)
            request.fit();
        if (centerCrop)
            request.centerCrop();
        // The bar is shown before the request starts, and both callbacks hide it, so it goes away
        // on success or failure. With an empty url the method returns earlier, and the bar keeps
        // whatever visibility it had.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        });
    }
}
