/*
 * Builds a compound button from a product name, an optional icon, and either a count badge or a
 * plus sign. Construction inflates the layout and leaves the badge hidden with the text "0".
 * Callers then set the name, count and colour, and choose whether the badge or the plus sign
 * shows. initWithAttributes runs only in the constructors that receive XML attributes.
 */
package com.solrovia.photofixapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.photofixapp.R;

public class PhotoActionButton extends RelativeLayout {

    TextView tvProductName;
    TextView tvProductCount;
    TextView tvPlus;
    ImageView ivProductIcon;

    public PhotoActionButton(Context context) {
        super(context);
        initWithContext(context);
    }

    public PhotoActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    public PhotoActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public PhotoActionButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    private void initWithContext(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_photo_action_button, this);

        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductCount = (TextView) findViewById(R.id.tv_product_count);
        ivProductIcon = (ImageView) findViewById(R.id.iv_product_icon);
        // The count starts as "0" and the badge is hidden, so a number shows only after
        // setProductCount and setVisibleCount(true).
        tvProductCount.setText("0");

        tvPlus = (TextView) findViewById(R.id.tv_plus);

        tvProductCount.setVisibility(GONE);
    }

    private void initWithAttributes(AttributeSet attrs) {

    }

    /**
     * After this call exactly one of the badge and the plus sign is visible. The other is GONE, so
     * it takes no room in the layout.
     */
    public void setVisibleCount(boolean isVisible) {
        if (isVisible) {
            tvProductCount.setVisibility(VISIBLE);
            tvPlus.setVisibility(GONE);
        } else {
            tvProductCount.setVisibility(GONE);
            tvPlus.setVisibility(VISIBLE);
        }
    }

    public void setProductName(String name) {
        tvProductName.setText(name);
    }

    public void setProductCount(int count) {
        // Formatted with the default locale, so the digits follow that locale; in an English
        // locale, 12 gives "12".
        tvProductCount.setText(String.format("%d", count));
    }

    /**
     * Applies one colour to all three labels and to the badge border, so text and outline stay
     * matched.
     */
    public void setTextColor(int textColor) {
        tvProductName.setTextColor(textColor);
        tvProductCount.setTextColor(textColor);
        tvPlus.setTextColor(textColor);
        // The cast requires the layout to give tv_product_count a GradientDrawable background, or
        // it throws ClassCastException. The badge's 1-pixel outline is then redrawn in the text
        // colour.
        GradientDrawable gradientDrawable = (GradientDrawable) tvProductCount.getBackground();
        gradientDrawable.setStroke(1, textColor);
        tvProductCount.setBackground(gradientDrawable);
    }

    public void setIsMainProduct() {
        // Shows a fixed album icon; until this is called the icon keeps whatever visibility the
        // layout gives it.
        ivProductIcon.setImageResource(R.drawable.ic_red_photo_album);
        ivProductIcon.setVisibility(VISIBLE);
    }
}
