package com.solrovia.photofixapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinner shown over a picture while it loads; PicassoLoader hides it when the
 * load ends.
 */
public class GoogleProgressBar extends ProgressBar {

    public GoogleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
