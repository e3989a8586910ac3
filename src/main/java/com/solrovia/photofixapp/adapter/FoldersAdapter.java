/*
 * Shows folder titles as text buttons in a RecyclerView, capitalising each title's first letter
 * and drawing the selected one in black and the rest in light grey. Each button is tagged with its
 * position string and its clicks go to the hosting context, which must be a UserGalleryActivity.
 * Selection starts at -1, so no folder is highlighted until setSelectIndex is called and the
 * caller notifies the adapter.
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
import com.solrovia.photofixapp.activity.UserGalleryActivity;
import com.solrovia.photofixapp.entity.FolderInfo;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.util.ArrayList;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView tvFolderButton;

        FolderViewHolder(View itemView) {
            super(itemView);
            tvFolderButton = (TextView)itemView.findViewById(R.id.tv_folder_button);
        }
    }

    int mSelectedIndex = -1;
    Context mContext;
    ArrayList<FolderInfo> mFolders;

    public FoldersAdapter(Context context, ArrayList<FolderInfo> folders) {
        mContext = context;
        mFolders = folders;
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }

    public void setSelectIndex(int index) {
        mSelectedIndex = index;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder viewholder, int position) {

        String title = position < mFolders.size() ? mFolders.get(position).title : "";
        // Only titles longer than one character are changed: "album" becomes "Album", while "a"
        // and "" stay as they are.
        if (title.length()>1)
            title = title.substring(0, 1).toUpperCase() + title.substring(1);
        viewholder.tvFolderButton.setText(title);
        // Colour is set in both cases because a recycled holder may still carry the black of a
        // previously selected row.
        if (mSelectedIndex==position)
            viewholder.tvFolderButton.setTextColor(Color.BLACK);
        else {
            viewholder.tvFolderButton.setTextColor(Color.LTGRAY);
        }
        // For position 3 the tag is "3"; a position past the list's end is tagged "-1".
        String strPos = String.format("%d", position);
        viewholder.tvFolderButton.setTag(position >= mFolders.size() ? "-1" : strPos);
        // The cast runs on every bind, so a context that is not a UserGalleryActivity fails here
        // with ClassCastException.
        viewholder.tvFolderButton.setOnClickListener((UserGalleryActivity) mContext);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_folder, viewGroup, false);
        ResolutionSet._instance.iterateChild(v);
        return new FolderViewHolder(v);
    }
}
