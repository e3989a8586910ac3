/*
 * An image button whose height follows its measured width and a width:height ratio set by
 * setAspectRatio, square by default.
 */
package com.solrovia.photofixapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AspectImageButton extends ImageButton {

    int aspectWidth = 1;
    int aspectHeight = 1;

    public AspectImageButton(Context context) {
        super(context);
    }

    public AspectImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both values are stored unchecked, and w is the divisor in onMeasure, so it must not be 0.
     */
    public void setAspectRatio(int w, int h) {
        aspectWidth = w;
        aspectHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is derived from the measured width and the aspect ratio
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The math is integer: width 100 with ratio 3:2 gives 100*2/3 = 66 before Math.ceil is
        // applied, and EXACTLY fixes that height whatever the parent asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) Math.ceil(width * aspectHeight / aspectWidth), MeasureSpec.EXACTLY));
    }
}
