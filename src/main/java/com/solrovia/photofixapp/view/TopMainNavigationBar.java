/*
 * Builds a title bar with a left image button, a right text button and a title, coloured from the
 * global photographer info. initWithContext picks a left-to-right or right-to-left layout, looks
 * up the children, and gives the right button and the title the login colour. initWithAttributes
 * then applies the title, left icon, visibilities and right text from XML. The setters change
 * single parts afterwards and attach click listeners.
 */
package com.solrovia.photofixapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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

public class TopMainNavigationBar extends RelativeLayout {

    ImageButton btnTopLeft;
    TextView btnTopRight;
    TextView tvTitle;
    ImageView ivBackground;

    public TopMainNavigationBar(Context context) {
        super(context);
        initWithContext(context);
    }

    public TopMainNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    public TopMainNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public TopMainNavigationBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    private void initWithContext(Context context) {
        // Read before the edit-mode check, so photographerInfo and its direction must be non-null
        // whenever a bar is built, even in a preview. Any value other than exactly "rtl" selects
        // the left-to-right layout.
        if (WZApplication.photographerInfo.direction.equals("rtl")) {
            LayoutInflater.from(context).inflate(R.layout.view_top_main_navigation_rtl, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_top_main_navigation, this);
        }

        // In the layout editor the children are not looked up and the fields stay null;
        // initWithAttributes skips its work there too.
        if (!isInEditMode()) {
            // Each bar gets its own outline-only drawable: a 1-pixel stroke in the login colour
            // forms the right text button's border.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(1, WZApplication.photographerInfo.loginColor);

            btnTopLeft = (ImageButton) findViewById(R.id.btn_top_left);
            btnTopRight = (TextView) findViewById(R.id.btn_top_right);
            btnTopRight.setBackground(drawable);
            btnTopRight.setTextColor(WZApplication.photographerInfo.loginColor);
            tvTitle = (TextView) findViewById(R.id.tv_top_title);
            tvTitle.setTextColor(WZApplication.photographerInfo.loginColor);
            ivBackground = (ImageView) findViewById(R.id.iv_top_back);
        }
    }

    private void initWithAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            // Values are read by index from the TopNavigationBar styleable array. recycle() must
            // follow, because TypedArrays are pooled and reused.
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.com_solrovia_photofixapp_view_TopNavigationBar,
                    0, 0
            );

            tvTitle.setText(a.getString(0));
            // The raw integer is used directly as a visibility, so it must be VISIBLE, INVISIBLE
            // or GONE; when the attribute is missing, the button stays VISIBLE.
            btnTopLeft.setVisibility(a.getInt(2, VISIBLE));
            // Without attribute 4, the left button shows the drawer icon.
            btnTopLeft.setImageResource(a.getResourceId(4, R.drawable.ic_button_drawer));
            btnTopRight.setVisibility(a.getInt(3, VISIBLE));
            btnTopRight.setText(a.getString(6));

            a.recycle();
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the button keeps its space and the rest of the
     * layout stays in place.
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

    public void setBackground(int resId) {

    }

    public void setLeftImage(Context context, String url) {
        PicassoLoader.loadImage(context, btnTopLeft, url);
    }

    public void setLeftImage(int drawableResID, int color) {
        Drawable myIcon = ResourcesCompat.getDrawable(getResources(), drawableResID, null);
        if (myIcon != null) {
            // The filter multiplies each RGB channel by the colour's channel and adds nothing,
            // because the add term's alpha is ignored. With color 0xFF3366CC a white pixel becomes
            // 0x3366CC, and black stays black. mutate() keeps the tint off other drawables loaded
            // from the same resource.
            ColorFilter filter = new LightingColorFilter(color, 0xFF000000);
            myIcon.mutate().setColorFilter(filter);

            btnTopLeft.setImageDrawable(myIcon);
        } else {
            btnTopLeft.setImageResource(drawableResID);
        }
    }

    public void setRightImage(int resId) {
        // Replaces the background as a whole, including the login-colour border set at
        // construction.
        btnTopRight.setBackgroundResource(resId);
    }

    public void setRightText(String text) {
        btnTopRight.setText(text);
    }

    public void setOnLeftClick(OnClickListener listener) {
        btnTopLeft.setOnClickListener(listener);
    }

    public void setOnRightClick(OnClickListener listener) {
        btnTopRight.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }
}
