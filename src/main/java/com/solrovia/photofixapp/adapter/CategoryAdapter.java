/*
 * Binds a list of CategoryInfo to text buttons in a RecyclerView, drawing the button at
 * mSelectedIndex in white on the pink background and every other one in black on the
 * black-outlined background. Each button is tagged with its position as a decimal string, and its
 * click listener is the hosting context, which must be a UserShopPrintActivity or binding throws
 * ClassCastException. setSelectIndex only stores the index, so the caller has to notify the
 * adapter before the highlight moves.
 */
package com.solrovia.photofixapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.activity.UserShopPrintActivity;
import com.solrovia.photofixapp.entity.CategoryInfo;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Caches the row's text button and gives it the unselected outline up front, before the first
     * bind.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView tvCategoryButton;

        CategoryViewHolder(View itemView) {
            super(itemView);
            tvCategoryButton = (TextView)itemView.findViewById(R.id.tv_folder_button);
            tvCategoryButton.setBackgroundResource(R.drawable.round_rectangle_black_stroke);
        }
    }

    int mSelectedIndex;
    Context mContext;
    ArrayList<CategoryInfo> mCategories;

    public CategoryAdapter(Context context, ArrayList<CategoryInfo> categories) {
        mContext = context;
        mCategories = categories;
        // The first category starts highlighted; with an empty list no row exists, so nothing is
        // drawn as selected.
        mSelectedIndex = 0;
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    public void setSelectIndex(int index) {
        mSelectedIndex = index;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewholder, int position) {

        // A position past the list's end gets an empty title here and the tag "-1" below, rather
        // than an IndexOutOfBoundsException.
        String title = position < mCategories.size() ? mCategories.get(position).name : "";

        // Both branches reset text, colour, background, tag and listener because holders are
        // recycled: a holder that was drawn pink at the selected position and is then bound to
        // another position must go back to black on the outline.
        if (position!=mSelectedIndex) {
            viewholder.tvCategoryButton.setText(title);
            viewholder.tvCategoryButton.setTextColor(Color.BLACK);
            viewholder.tvCategoryButton.setBackgroundResource(R.drawable.round_rectangle_black_stroke);
            String strPos = String.format("%d", position);
            viewholder.tvCategoryButton.setTag(position >= mCategories.size() ? "-1" : strPos);
            viewholder.tvCategoryButton.setOnClickListener((UserShopPrintActivity) mContext);
        }
        else {

            viewholder.tvCategoryButton.setText(title);
            viewholder.tvCategoryButton.setTextColor(Color.WHITE);
            viewholder.tvCategoryButton.setBackgroundResource(R.drawable.round_rectangle_pink_color);
            String strPos = String.format("%d", position);
            viewholder.tvCategoryButton.setTag(position >= mCategories.size() ? "-1" : strPos);
            viewholder.tvCategoryButton.setOnClickListener((UserShopPrintActivity) mContext);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_shop_category, viewGroup, false);
        // The new row goes through ResolutionSet before the holder looks up its button.
        ResolutionSet._instance.iterateChild(v);
        return new CategoryViewHolder(v);
    }
}
