/*
 * Binds each entry of the album's images list to one recycled ImageItemView row, passing along the
 * album name and the photographer flag. Both getItem and getItemId return the position itself, so
 * the adapter hands callers no ImageInfo.
 */
package com.solrovia.photofixapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.photofixapp.activity.BaseActivity;
import com.solrovia.photofixapp.entity.AlbumStyleInfo;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.ImageItemView;

/**
 * Photo list over one AlbumStyleInfo's images; each row is an ImageItemView, whose image carries
 * its ImageInfo as tag for the screen's onImageSelected.
 */
public class AlbumGalleryListAdapter extends BaseAdapter
{
	BaseActivity mActivity;
	AlbumStyleInfo imageInfo;
	/**
	 * Read on each getView call, so a change reaches only rows bound after it, for example after
	 * notifyDataSetChanged.
	 */
	public boolean isPhotoGrapher;

	public AlbumGalleryListAdapter(BaseActivity activity, AlbumStyleInfo info, boolean isPhotoGrapher) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The cast has no check, so this adapter must only get back views it made itself.
		ImageItemView itemView = (ImageItemView)convertView;
		if (itemView == null)
		{
			itemView = new ImageItemView(mActivity);
			// Only a newly made row is scaled. A recycled row was scaled when it was made, and
			// iterateChild's tag would skip it anyway.
			ResolutionSet._instance.iterateChild(itemView);
		}

		itemView.setInfo(imageInfo.images.get(position), imageInfo.name, isPhotoGrapher);

		return itemView;
	}
}
