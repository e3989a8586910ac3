/*
 * Shows a user's or photographer's gallery in a RecyclerView, either as rows or as a grid of
 * thumbnails, and setCurrentViewType switches every item at once. Each item is a pair of indexes
 * that the holders resolve against WZApplication image data. The list holder hands the pair to
 * UserImageItemView. The grid holder builds a small-image URL, loads it with Picasso and overlays
 * badges taken from the product and favourite lists. The adapter keeps the caller's lists by
 * reference, setImagetList swaps them and redraws, and both holders call back into the activity,
 * which must be a UserGalleryActivity.
 */
package com.solrovia.photofixapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.activity.BaseActivity;
import com.solrovia.photofixapp.activity.UserGalleryActivity;
import com.solrovia.photofixapp.entity.ProductInfo;
import com.solrovia.photofixapp.utils.MyLog;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.UserImageItemView;

import java.util.ArrayList;
import java.util.List;

public class UserGalleryRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = "UserGalleryRvAdapter";
    
    // List items
    private ArrayList<Pair<Integer, Integer>> listImageInfo = new ArrayList<Pair<Integer, Integer>>();
    
    // App
    private BaseActivity mActivity;
    /**
     * Products whose image lists decide the grid badges; each product's images are compared with
     * the item pair by value.
     */
    private List<ProductInfo> products;
    
    /**
     * One string per item, index-aligned with listImageInfo; the list holder reads it with
     * Boolean.valueOf, so only "true" in any letter case counts as added, and anything else, null
     * included, counts as not added.
     */
    private ArrayList<String>  addedList;
    
    /**
     * Returned for every position by getItemViewType; holds LIST_VIEW or GRID_VIEW.
     */
    private int currentViewType = LIST_VIEW;
    public static final int LIST_VIEW = 1;
    public static final int GRID_VIEW = 2;
    
    /**
     * Chooses whether pairs index WZApplication.photographerInfo images or WZApplication.userInfo
     * images.
     */
    private boolean isPhotographer;
    
    public UserGalleryRvAdapter(BaseActivity activity, ArrayList<Pair<Integer, Integer>> listImageInfo, ArrayList<String>  addedList, List<ProductInfo> products, boolean isPhotographer)
    {
        mActivity = activity;
        this.listImageInfo = listImageInfo;
        this.products = products;
        this.isPhotographer = isPhotographer;
        this.addedList = addedList;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        // Any view type other than LIST_VIEW gets the grid layout and holder.
        if (viewType == LIST_VIEW)
        {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_user_gallery_list_view, parent, false);
            ResolutionSet._instance.iterateChild(itemView);
            holder = new ListViewHolder(itemView);
        }
        else
        {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_user_gallery_grid_view, parent, false);
            ResolutionSet._instance.iterateChild(itemView);
            holder = new GridViewHolder(itemView);
        }
        return holder;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // Same type for all positions, so the list never mixes rows and grid cells.
        return currentViewType;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Dispatches on the holder class created in onCreateViewHolder.
        if (holder instanceof ListViewHolder)
        {
            ((ListViewHolder) holder).bind(position);
        }
        else if (holder instanceof GridViewHolder)
        {
            ((GridViewHolder) holder).bind(position);
        }
    }
    
    @Override
    public int getItemCount()
    {
        return listImageInfo.size();
    }
    
    /**
     * Both lists are replaced together so addedList stays aligned with listImageInfo;
     * notifyDataSetChanged rebinds everything.
     */
    public void setImagetList(ArrayList<Pair<Integer, Integer>> listImageInfo, ArrayList<String>  addedList)
    {
        this.listImageInfo = listImageInfo;
        this.addedList = addedList;
        notifyDataSetChanged();
    }
    
    /**
     * notifyDataSetChanged makes the RecyclerView ask for view types again, so holders of the new
     * kind are created with the other layout.
     */
    public void setCurrentViewType(int currentViewType)
    {
        this.currentViewType = currentViewType;
        notifyDataSetChanged();
    }
    
    public int getCurrentViewType()
    {
        return currentViewType;
    }
    
    private class GridViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Counts binds of this one holder, not of the whole adapter; when it reaches 120 the
         * activity's onFacebookReview is called once for this holder.
         */
        private       int          viewPassed;
        private final ImageView    iv;
        private final ImageView    ivButtonBottomLeft;
        private final ImageView    ivButtonBottomRight;
        
        GridViewHolder(View itemView)
        {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_image);
            ivButtonBottomLeft = itemView.findViewById(R.id.btn_bottom_left);
            ivButtonBottomRight = itemView.findViewById(R.id.btn_bottom_right);
        }
        
        public void bind(final int position)
        {
            // Holders are reused, so the old image and both badges are cleared before the new item
            // is bound.
            iv.setImageDrawable(null);
            Log.d("UserGalleryPoint:", String.format("%d", position));
            
            if (++viewPassed == 120)
            {
                ((UserGalleryActivity) mActivity).onFacebookReview();
            }
            ivButtonBottomLeft.setVisibility(View.GONE);
            ivButtonBottomRight.setVisibility(View.GONE);
            // info.first picks an entry in the images list and info.second picks a file inside
            // that entry.
            final Pair<Integer, Integer> info = listImageInfo.get(position);
            String url;
            if (isPhotographer)
            {
                url = WZApplication.photographerInfo.images.get(info.first).files.get(info.second);
            }
            else
            {
                url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
            }
            // Inserts "_small" before the last dot, so "a/b.jpg" becomes "a/b_small.jpg"; the URL
            // must contain a dot.
            int pos = url.lastIndexOf(".");
            url = url.substring(0, pos) + "_small" + url.substring(pos);
            MyLog.d("Image = %s", url);
            // Starts true and is cleared by any product that lacks the pair; with no products it
            // depends only on the favourite check below.
            boolean doesBelongsToAllProducts = true;
            
            for (ProductInfo product : products)
            {
                if (product.images.contains(info))
                {
                    // Only the main product's membership shows the red album badge; the other
                    // products only affect the green-check flag.
                    if (product.isMainProduct)
                    {
                        ivButtonBottomLeft.setImageResource(R.drawable.ic_red_photo_album);
                        ivButtonBottomLeft.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    doesBelongsToAllProducts = false;
                }
            }
            
            // Checked against the user's favourites even in photographer mode. A favourite shows
            // its icon in place of the main-product badge; any other pair leaves that badge as it
            // is. A pair that is not a favourite also clears the flag, so the green check needs
            // every product plus a favourite.
            if (WZApplication.userInfo.favouriteImages.contains(info))
            {
                ivButtonBottomLeft.setImageResource(R.drawable.ic_favorite_selected);
                ivButtonBottomLeft.setVisibility(View.VISIBLE);
            }
            else
            {
                doesBelongsToAllProducts = false;
            }
            // Trace: two products both hold the pair, one of them the main product, and the pair
            // is also a favourite; the left badge shows the favourite icon over the album badge,
            // and the right badge shows the green check.
            if (doesBelongsToAllProducts)
            {
                ivButtonBottomRight.setImageResource(R.drawable.ic_green_checked);
                ivButtonBottomRight.setVisibility(View.VISIBLE);
            }
            
            
            // fit and centerCrop scale the image to the ImageView's size, with dark gray shown
            // until it loads.
            Picasso.with(mActivity).load(url).placeholder(android.R.color.darker_gray).fit().centerCrop().into(iv);
            
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // position is the one captured at bind time; the activity's top-right handler
                    // runs first, then the item selection.
                    mActivity.onTopRightClick(null);
                    ((UserGalleryActivity) mActivity).onItemSelected(position);
                }
            });
        }
    }
    
    private class ListViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Per-holder bind count; at 40 it triggers onFacebookReview once for this holder.
         */
        private       int                viewPassed;
        private       UserImageItemView lvUserImage;
        
        public ListViewHolder(View itemView)
        {
            super(itemView);
            lvUserImage = itemView.findViewById(R.id.lv_user_image);
        }
        
        public void bind(final int position)
        {
            Log.d("UserGalleryPoint:", String.format("%d", position));
            
            if (++viewPassed == 40)
            {
                ((UserGalleryActivity) mActivity).onFacebookReview();
            }
            // If either list is shorter than position, the exception is logged and the row keeps
            // whatever it last showed.
            try
            {
                Pair<Integer, Integer> info = listImageInfo.get(position);
                lvUserImage.setInfo(info, isPhotographer);
                String isAdded = addedList.get(position);
                lvUserImage.setAddedInfo(Boolean.valueOf(isAdded), position);
            }
            catch (IndexOutOfBoundsException e)
            {
                Log.d(TAG, "bind: the list is going to change when pulling to refresh. " + e.getMessage());
            }
        }
        
    }
}
