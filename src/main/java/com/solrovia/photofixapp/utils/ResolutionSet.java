/*
 * init must run before any iterateChild call. It computes the ratios of screen to design and
 * creates the shared _instance, which stays null until then. iterateChild then multiplies pixel
 * sizes, margins, paddings and text sizes of a view tree by fPro, the smaller ratio. A layout
 * therefore keeps its proportions and fits on any aspect ratio.
 */
package com.solrovia.photofixapp.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.photofixapp.R;

/**
 * Scales views laid out for a 360 x 640 dp design to the screen they are shown on.
 */
public class ResolutionSet {

    final static float DESIGN_WIDTH = 360f;
    final static float DESIGN_HEIGHT = 640f;

    public static ResolutionSet _instance = null;
    public static float fXpro = 1;
    public static float fYpro = 1;
    public static float fPro = 1;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        fXpro = dm.widthPixels / (DESIGN_WIDTH * dm.density);
        fYpro = dm.heightPixels / (DESIGN_HEIGHT * dm.density);
        // Example: a 1080 x 2340 screen at density 2.75 gives fXpro 1080 / 990 ≈ 1.09 and fYpro
        // 2340 / 1760 ≈ 1.33, so fPro is 1.09. A 1080 x 1920 screen at density 3 gives exactly 1.
        fPro = Math.min(fXpro, fYpro);
        _instance = new ResolutionSet();
    }

    /** Scales sizes, margins, paddings and text of the view and all below it, once. */
    public void iterateChild(View view) {
        // The tag on R.id.resolution_scaled marks a view as done, so scaling the same tree twice
        // never applies the factor twice.
        if (view == null || view.getTag(R.id.resolution_scaled) != null)
            return;
        view.setTag(R.id.resolution_scaled, Boolean.TRUE);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled. MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as
            // they are.
            if (params.width > 0)
                params.width = scale(params.width);
            if (params.height > 0)
                params.height = scale(params.height);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(scale(margins.leftMargin), scale(margins.topMargin),
                        scale(margins.rightMargin), scale(margins.bottomMargin));
            }
        }
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // getTextSize already returns pixels, so setting the size back in COMPLEX_UNIT_PX
            // applies fPro once, with no second density conversion.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * fPro);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                iterateChild(group.getChildAt(i));
        }
    }

    private int scale(int px) {
        // Adding 0.5 rounds positive results to the nearest pixel: 15 px at fPro 1.1 gives 16.5 +
        // 0.5, which truncates to 17.
        return (int) (px * fPro + 0.5);
    }
}
