/*
 * Supplies spinner rows for the values of one OptionInfo, using one view builder for both the
 * closed spinner and its drop-down list. Each row shows the value's title, an optional picture
 * loaded from ServerInfo.SERVER_BASE joined with the value's image path, and a surcharge only when
 * fixedPrice is above zero. The row layout follows the photographerInfo language flag, using the
 * right-to-left layout when the English-version check is false. getValues hands out the same list
 * the rows are built from, so a caller can map a selected position back to its OptionValueInfo.
 */
package com.solrovia.photofixapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.OptionInfo;
import com.solrovia.photofixapp.entity.OptionValueInfo;
import com.solrovia.photofixapp.network.ServerInfo;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.util.ArrayList;

public class OptionAdapter extends ArrayAdapter {

    OptionInfo mOption;
    Context mContext;

    public OptionAdapter(Context context, int textViewResourceId, OptionInfo info) {
        // The superclass holds no items; getCount is overridden so the spinner's size comes from
        // mOption.values.
        super(context, textViewResourceId);
        mOption = info;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mOption.values.size();
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WZApplication applicationContext = ((WZApplication)mContext.getApplicationContext());

        View v = convertView;

        // The layout is picked only at inflation, so a recycled row keeps its original direction.
        if (v == null) {
            if (WZApplication.photographerInfo.isEnglishVersion()) {
                v = inflater.inflate(R.layout.item_option_spinner, parent, false);
            } else {
                v = inflater.inflate(R.layout.item_option_spinner_rtl, parent, false);
            }
            ResolutionSet._instance.iterateChild(v);
        }

        OptionValueInfo optionValue = mOption.values.get(position);

        TextView tvTitle = (TextView)v.findViewById(R.id.tv_title);
        if (optionValue.title!=null)
            tvTitle.setText(optionValue.title);

        ImageView ivImage = (ImageView)v.findViewById(R.id.iv_image);
        if (optionValue.image!=null && !optionValue.image.isEmpty()) {
            ivImage.setVisibility(View.VISIBLE);
            // The image field is a path relative to the server; a null or empty one hides
            // the image.
            PicassoLoader.loadImage(mContext, ivImage, ServerInfo.SERVER_BASE + optionValue.image);
        }
        else {
            ivImage.setVisibility(View.GONE);
        }

        TextView tvPrice = (TextView)v.findViewById(R.id.tv_price);
        // A fixedPrice of zero or below hides the price field.
        if (optionValue.fixedPrice > 0) {
            tvPrice.setVisibility(View.VISIBLE);
            // Builds text such as "+2.50$ " for fixedPrice 2.5 and currency "$"; String.format
            // uses the default locale, so the decimal separator may be a comma.
            tvPrice.setText(String.format("+%.2f%s ", optionValue.fixedPrice, WZApplication.userInfo.txtCurrencyUser));
        }
        else {
            tvPrice.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Returns the option's own list object, not a copy, so changes made through it change what the
     * spinner shows.
     */
    public ArrayList<OptionValueInfo> getValues() {
        return mOption.values;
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
