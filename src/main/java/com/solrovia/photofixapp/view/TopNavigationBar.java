/*
 * Builds a title bar with left and right image buttons, a title and a background image view,
 * coloured from the global photographer info. Construction picks a left-to-right or right-to-left
 * layout, caches the children, and applies the title font and background colours. When XML
 * attributes are given, the title, icons and button visibility come from them. setBackgroundColor
 * is overridden to colour the background image view instead of the bar itself.
 */
package com.solrovia.photofixapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.PicassoLoader;

public class TopNavigationBar extends RelativeLayout {

    /**
     * These two are public, unlike the other children, so code outside the class can reach both
     * buttons directly.
     */
    public ImageButton btnTopLeft;
    public ImageButton btnTopRight;
    TextView tvTitle;
    ImageView ivBackground;

    public TopNavigationBar(Context context) {
        super(context);
        initWithContext(context);
    }

    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    public TopNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public TopNavigationBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    private void initWithContext(Context context) {
        // Evaluated before the edit-mode check, so photographerInfo and its direction must be set
        // before any bar is built. Only exactly "rtl" selects the mirrored layout.
        if (WZApplication.photographerInfo.direction.equals("rtl")) {
            LayoutInflater.from(context).inflate(R.layout.view_top_navigation_rtl, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_top_navigation, this);
        }

        if (!isInEditMode()) {
            btnTopLeft = (ImageButton) findViewById(R.id.btn_top_left);
            btnTopRight = (ImageButton) findViewById(R.id.btn_top_right);
            tvTitle = (TextView) findViewById(R.id.tv_top_title);
            tvTitle.setTextColor(WZApplication.photographerInfo.titleFontColor);
            ivBackground = (ImageView) findViewById(R.id.iv_top_back);
            ivBackground.setBackgroundColor(WZApplication.photographerInfo.titleBackColor);
            // The title is forced visible whatever the layout itself sets.
            tvTitle.setVisibility(VISIBLE);
        }
    }

    private void initWithAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            // Values are read by index from the shared styleable array, and the TypedArray is
            // recycled once they are read.
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.com_solrovia_photofixapp_view_TopNavigationBar,
                    0, 0
            );

            tvTitle.setText(a.getString(0));
            // Visibility values are passed straight through, so they must hold VISIBLE, INVISIBLE
            // or GONE; when missing, both buttons stay VISIBLE. The default icons are the back
            // arrow on the left and the drawer icon on the right.
            btnTopLeft.setVisibility(a.getInt(2, VISIBLE));
            btnTopLeft.setImageResource(a.getResourceId(4, R.drawable.back_arrow));
            btnTopRight.setVisibility(a.getInt(3, VISIBLE));
            btnTopRight.setImageResource(a.getResourceId(5, R.drawable.ic_button_drawer));

            a.recycle();
        }
    }

    /**
     * INVISIBLE keeps the right button's space in the layout.
     */
    public void setRightImageVisible(boolean isShow) {
        if (isShow) {
            btnTopRight.setVisibility(View.VISIBLE);
        } else {
            btnTopRight.setVisibility(View.INVISIBLE);
        }
    }

    public void setLeftImage(int resId) {
        btnTopLeft.setImageResource(resId);
    }

    public void setLeftImage(int drawableResID, int color) {
        Drawable myIcon = ResourcesCompat.getDrawable(getResources(), drawableResID, null);
        if (myIcon != null) {
            // Each RGB channel is multiplied by the colour's channel: with 0xFFCC0000 a white
            // pixel becomes 0xCC0000, and black stays black. mutate() keeps the filter off other
            // drawables from the same resource.
            ColorFilter filter = new LightingColorFilter(color, 0xFF000000);
            myIcon.mutate().setColorFilter(filter);

            btnTopLeft.setImageDrawable(myIcon);
        } else {
            btnTopLeft.setImageResource(drawableResID);
        }
    }

    public void setLeftImage(Context context, String url) {
        PicassoLoader.loadImage(context, btnTopLeft, url);
    }

    public void setRightImage(int resId) {
        btnTopRight.setImageResource(resId);
    }

    /**
     * Uses the same tinting as setLeftImage(int, int), applied to the right button.
     */
    public void setRightImage(int drawableResID, int color) {
        Drawable myIcon = ResourcesCompat.getDrawable(getResources(), drawableResID, null);
        if (myIcon != null) {
            ColorFilter filter = new LightingColorFilter(color, 0xFF000000);
            myIcon.mutate().setColorFilter(filter);

            btnTopRight.setImageDrawable(myIcon);
        } else {
            btnTopRight.setImageResource(drawableResID);
        }
    }

    public void setRightImage(Context context, String url) {
        PicassoLoader.loadImage(context, btnTopRight, url);
    }

    public void setOnLeftClick(OnClickListener listener) {
        btnTopLeft.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * This overload takes a resource id, not View.setBackground(Drawable). It sets the image of
     * the background view and leaves the bar's own background untouched.
     */
    public void setBackground(int resId) {
        ivBackground.setImageResource(resId);
    }

    /**
     * The colour goes to the background image view, under the children, instead of to the bar
     * itself. A call replaces the title background colour applied at construction.
     */
    @Override
    public void setBackgroundColor(int color) {
        ivBackground.setBackgroundColor(color);
    }

    /**
     * Hiding uses INVISIBLE, so the left slot keeps its width.
     */
    public void setLeftVisible(boolean isVisible) {
        if (isVisible) {
            btnTopLeft.setVisibility(VISIBLE);
        } else {
            btnTopLeft.setVisibility(INVISIBLE);
        }
    }
}
