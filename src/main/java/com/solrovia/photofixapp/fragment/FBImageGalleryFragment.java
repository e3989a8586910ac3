/*
 * Shows the entries of WZApplication.photographerInfo.facebookImages as a grid of cells, each with
 * the entry's name and a thumbnail loaded through Picasso, and hands a tapped cell's position to
 * MainActivity.onPhotographerGallery. onCreateView must store the list in listImages before
 * initLayout builds the adapter, because the inner adapter reads that field directly for its count
 * and for binding each cell. The grid spacing and the inflated cells are resized through
 * ResolutionSet.
 */
package com.solrovia.photofixapp.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.activity.MainActivity;
import com.solrovia.photofixapp.entity.FBImageInfo;
import com.solrovia.photofixapp.entity.ImageInfo;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.util.ArrayList;

public class FBImageGalleryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    GridView gridPhotos;
    ArrayList<FBImageInfo> listImages;
    int folderIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, null);
        // The field holds a reference to the shared application list, so the grid always counts
        // and binds from that same list.
        listImages = WZApplication.photographerInfo.facebookImages;
        initLayout(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initLayout(View v) {
        gridPhotos = (GridView) v.findViewById(R.id.grid_photos);

        // Scale the grid spacing to the current screen resolution
        int gallery_margin = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Adding 0.5 before the int cast rounds to the nearest pixel: a 7 px margin with fPro 1.5
        // gives 10.5 + 0.5 = 11.0, so 11.
        gallery_margin = (int)(gallery_margin * ResolutionSet.fPro + 0.5);

        gridPhotos.setVerticalSpacing(gallery_margin);
        gridPhotos.setHorizontalSpacing(gallery_margin);
        FBImageGalleryAdapter gridAdapter = new FBImageGalleryAdapter(getActivity());
        gridPhotos.setOnItemClickListener(this);
        gridPhotos.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    public void onImageSelected(View itemView) {
        Pair imageInfo = (Pair) itemView.getTag();
    }

    /**
     * The grid position is also the index into listImages, so the activity receives the index of
     * the tapped entry.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity)getActivity()).onPhotographerGallery(position);
    }

    /**
     * Binds one cell per element of the outer fragment's listImages.
     */
    class FBImageGalleryAdapter extends BaseAdapter{
        private LayoutInflater inflater = null;
        Context mContext;
        public FBImageGalleryAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }
        @Override
        public int getCount() {
            // With a null list the grid shows no cells rather than failing.
            return listImages != null? listImages.size(): 0;
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final View v;
            // A recycled view keeps the layout it was first inflated with, so the rtl or ltr
            // choice is made only when a new view is inflated.
            if(view != null) {
                v = view;
            } else{
                if (WZApplication.photographerInfo.direction.equals("rtl")){
                    v = inflater.inflate(R.layout.item_fb_image_rtl, null);
                } else {
                    v = inflater.inflate(R.layout.item_fb_image, null);
                }

                // Resolution scaling runs once per newly inflated view; reused views skip it and
                // are not scaled a second time.
                ResolutionSet._instance.iterateChild(v);
            }

            // Each bind sets a new outline drawn with a 3 px stroke in reviewTextColor.
            GradientDrawable rectShapeDrawable = new GradientDrawable();
            rectShapeDrawable.setStroke(3, WZApplication.photographerInfo.reviewTextColor);
            v.setBackground(rectShapeDrawable);

            FBImageInfo imageInfo = listImages.get(i);

            TextView tvName = (TextView)v.findViewById(R.id.tv_name);
            ImageView ivBack = (ImageView)v.findViewById(R.id.iv_back);

            tvName.setText(imageInfo.name);

            // Look for the album's cover photo; falls back to the last image if none matches
            ImageInfo image = null;
            // With no images, image stays null, no load is started and the picture is cleared.
            for (int j = 0; j < imageInfo.images.size(); j ++ ) {
                image = imageInfo.images.get(j);
                if (image.id.equals(imageInfo.cover_photo)) {
                    break;
                }
            }

            // When an image is found, its url_s is loaded into ivBack, and the placeholder shows
            // until the load finishes.
            if (image != null && image.url != null) {
                Picasso.with(mContext).load(image.url_s).placeholder(R.drawable.item_image).into(ivBack);
            } else {
                // A recycled cell may still have a load running from an earlier row, so it is
                // cancelled before the picture is cleared.
                Picasso.with(mContext).cancelRequest(ivBack);
                ivBack.setImageDrawable(null);
            }

            return v;
        }
    }
}
