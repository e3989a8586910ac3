/*
 * Supplies spinner rows for the values of a ColorItem, using one view builder for both the closed
 * spinner and its drop-down list. Each row shows the value's name and, when its value string is
 * non-empty, a swatch filled with the colour that Color.parseColor reads from that string; the
 * price field is always hidden. The row layout follows the app-wide photographerInfo language
 * flag, using the right-to-left layout when the English-version check is false.
 */
package com.solrovia.photofixapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ColorItem;
import com.solrovia.photofixapp.entity.ValueItem;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class ColorAdapter extends ArrayAdapter {

    ColorItem mColors;
    Context mContext;

    public ColorAdapter(Context context, int textViewResourceId, ColorItem info) {
        // The superclass gets no items of its own; getCount is overridden so the spinner sizes
        // itself from mColors.values instead.
        super(context, textViewResourceId);
        mColors = info;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mColors.values.size();
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WZApplication applicationContext = ((WZApplication)mContext.getApplicationContext());

        View v = convertView;

        // The language check runs only when a row is inflated, so a recycled row keeps the layout
        // it was created with.
        if (v == null) {
            if (WZApplication.photographerInfo.isEnglishVersion()) {
                v = inflater.inflate(R.layout.item_option_spinner, parent, false);
            } else {
                v = inflater.inflate(R.layout.item_option_spinner_rtl, parent, false);
            }
            ResolutionSet._instance.iterateChild(v);
        }

        ValueItem colorValue = mColors.values.get(position);

        TextView tvTitle = (TextView)v.findViewById(R.id.tv_title);
        if (colorValue.name!=null)
            tvTitle.setText(colorValue.name);

        ImageView ivImage = (ImageView)v.findViewById(R.id.iv_image);
        if (colorValue.value!=null && !colorValue.value.isEmpty()) {
            ivImage.setVisibility(View.VISIBLE);
            try {
                // parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException
                // on other text; the exception is caught and printed, so the swatch stays visible
                // with whatever background it already had.
                ivImage.setBackgroundColor(Color.parseColor(colorValue.value));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            ivImage.setVisibility(View.GONE);
        }

        TextView tvPrice = (TextView)v.findViewById(R.id.tv_price);
        // Colour values carry no price, so the price field of the shared row layout is always
        // hidden.
        tvPrice.setVisibility(View.GONE);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
