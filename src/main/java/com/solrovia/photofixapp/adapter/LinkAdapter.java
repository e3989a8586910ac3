/*
 * Fills a RecyclerView with image buttons, one per LinkInfo, loading each button's picture from
 * the entry's link field through PicassoLoader. The whole LinkInfo is stored as the button's tag,
 * and the click listener is the hosting context, which must be a MainActivity or binding throws
 * ClassCastException.
 */
package com.solrovia.photofixapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.activity.MainActivity;
import com.solrovia.photofixapp.entity.LinkInfo;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.util.ArrayList;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {

    public static class LinkViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row's only bound view: it shows the picture and carries the LinkInfo as its tag.
         */
        ImageView ivLinkButton;

        LinkViewHolder(View itemView) {
            super(itemView);
            ivLinkButton = (ImageView)itemView.findViewById(R.id.iv_link_button);
        }
    }

    Context mContext;
    ArrayList<LinkInfo> mLinks;

    public LinkAdapter(Context context, ArrayList<LinkInfo> links) {
        mContext = context;
        mLinks = links;
    }

    @Override
    public int getItemCount() {
        return mLinks.size();
    }

    @Override
    public void onBindViewHolder(LinkViewHolder viewholder, int position) {

        // The link field is used as the image URL; a position past the list's end gets an empty
        // URL and a null tag.
        String url = position < mLinks.size() ? mLinks.get(position).link : "";
        viewholder.ivLinkButton.setTag(position < mLinks.size() ? mLinks.get(position) : null);
        PicassoLoader.loadImage(mContext, viewholder.ivLinkButton, url);
        // Listener and tag are set on every bind, so a recycled button always reports its current
        // LinkInfo.
        viewholder.ivLinkButton.setOnClickListener((MainActivity) mContext);
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_link, viewGroup, false);
        ResolutionSet._instance.iterateChild(v);
        return new LinkViewHolder(v);
    }
}
