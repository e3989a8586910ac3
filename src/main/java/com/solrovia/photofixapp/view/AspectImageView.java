/*
 * An image view whose height follows its width and the proportions of its current image. Setting a
 * bitmap, directly or inside a BitmapDrawable, copies the bitmap's pixel size into the ratio.
 * Other drawables keep the previous ratio, and setAspectRatio can set the ratio by hand. onMeasure
 * then turns the measured width into an exact height.
 */
package com.solrovia.photofixapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectImageView extends ImageView {

    int aspectWidth = 1;
    int aspectHeight = 1;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These values go in unchecked, and the next bitmap set on the view replaces them.
     */
    public void setAspectRatio(int w, int h) {
        aspectWidth = w;
        aspectHeight = h;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap keeps the old ratio. The checks below keep both parts at least 1, so a
        // zero-sized bitmap cannot make onMeasure divide by zero.
        if (bm != null) {
            aspectWidth = bm.getWidth();
            aspectHeight = bm.getHeight();
        }
        if (aspectHeight <= 0) {
            aspectHeight = 1;
        }
        if (aspectWidth <= 0) {
            aspectWidth = 1;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only a BitmapDrawable exposes a bitmap here; any other drawable, or null, leaves the
        // ratio as it was.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();

            if (bm != null) {
                aspectWidth = bm.getWidth();
                aspectHeight = bm.getHeight();
            }
        }
        if (aspectHeight <= 0) {
            aspectHeight = 1;
        }
        if (aspectWidth <= 0) {
            aspectWidth = 1;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is derived from the measured width and the aspect ratio
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A 400x300 bitmap in a view 200 pixels wide gives 200*300/400 = 150 pixels of height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) Math.ceil(width * aspectHeight / aspectWidth), MeasureSpec.EXACTLY));
    }

}
