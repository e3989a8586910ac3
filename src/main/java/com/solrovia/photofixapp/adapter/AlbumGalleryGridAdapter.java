/*
 * Feeds a grid with one thumbnail button per image of an AlbumStyleInfo, loading each image's
 * small URL through PicassoLoader into recycled AspectImageButton views. Set the click listener
 * with setOnItemClick before the grid first asks for views, because it is attached only when a new
 * button is inflated. Each button's tag holds its ImageInfo, so one shared listener can tell which
 * image was tapped.
 */
package com.solrovia.photofixapp.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.activity.BaseActivity;
import com.solrovia.photofixapp.entity.AlbumStyleInfo;
import com.solrovia.photofixapp.entity.ImageInfo;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.AspectImageButton;

public class AlbumGalleryGridAdapter extends BaseAdapter
{
	BaseActivity mActivity;
	View.OnClickListener onItemClick;
	AlbumStyleInfo imageInfo;
    public boolean isPhotoGrapher;
	
	public AlbumGalleryGridAdapter(BaseActivity activity, AlbumStyleInfo info, boolean isPhotoGrapher) {
		mActivity = activity;
		imageInfo = info;
        this.isPhotoGrapher = isPhotoGrapher;
	}

	@Override
	public int getCount() {
		return imageInfo.images.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ImageInfo; the image for a tapped item is read from
		// the button's tag instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AspectImageButton itemView = (AspectImageButton)convertView;
		if (itemView == null)
		{
			itemView = (AspectImageButton)LayoutInflater.from(mActivity).inflate(R.layout.item_thumbnail, null);
            // Three units scaled by ResolutionSet.fPro, rounded to the nearest pixel by adding 0.5
            // before the int cast; with fPro 1.5 that is 4.5 + 0.5 = 5.0, so 5 px.
            int padding = (int) (3 * ResolutionSet.fPro + 0.5);
			itemView.setPadding(padding, padding, padding, padding);
			itemView.setOnClickListener(onItemClick);
		}
		
		// Tag and picture are rewritten on every call, while padding and listener stay from
		// inflation, so a recycled button always shows and reports the image at its current
		// position.
		ImageInfo info = this.imageInfo.images.get(position);
		String url = info.url_s;
		itemView.setTag(info);
		PicassoLoader.loadImage(mActivity, itemView, url, android.R.color.transparent);
		
		return itemView;
	}
	
	public void setOnItemClick(View.OnClickListener onItemClick) {
		this.onItemClick = onItemClick;
	}
}
