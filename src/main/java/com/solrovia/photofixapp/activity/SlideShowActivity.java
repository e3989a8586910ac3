/*
 * Shows the photos in the static photosArray as swipeable pages, opening on selectedPhoto; both
 * statics must be set before this screen starts, or it finishes at once. Each page is an
 * ImageFragment that reads its photo by index from photosArray and its angle from the hosting
 * activity's rotateAngles. onRotate90 adds 90 degrees to the current position's angle and installs
 * a fresh adapter, so the pages are built again with the new angle.
 */
package com.solrovia.photofixapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.entity.ImageInfo;
import com.solrovia.photofixapp.utils.PicassoLoader;

import java.util.ArrayList;

public class SlideShowActivity extends BaseActivity {
    /**
     * Shared with ImageFragment, which looks up its photo here by page index, so the order of this
     * list fixes each page's position.
     */
    public static ArrayList<ImageInfo> photosArray = new ArrayList<>();
    public static ImageInfo selectedPhoto;

    ViewPager viewPager;
    PagerAdapter mAdapter;

    boolean isPhotographer;

    /**
     * Keyed by page position; a position never rotated reads back as 0 degrees.
     */
    SparseIntArray rotateAngles = new SparseIntArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);

        isPhotographer = getIntent().getBooleanExtra("IsPhotographer", false);

        if (photosArray != null && selectedPhoto != null) {
            mAdapter = new PagerAdapter(getSupportFragmentManager());

            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.setAdapter(mAdapter);
            // indexOf matches by equals; a selectedPhoto not in the list gives -1.
            int index = photosArray.indexOf(selectedPhoto);
            viewPager.setCurrentItem(index);
        } else {
            finish();
        }
    }

    public void onRotate90(View v) {
        int position = viewPager.getCurrentItem();
        int angle = rotateAngles.get(position);
        // The angle cycles 0, 90, 180, 270 and back; for example 270 + 90 = 360, and 360 % 360 =
        // 0.
        angle = (angle + 90) % 360;
        rotateAngles.put(position, angle);

        // Re-create the adapter so the pages are rebuilt with the new angle
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // A newly set adapter does not keep the old page, so the position read before rotating is
        // selected again.
        viewPager.setCurrentItem(position);
    }

    /**
     * Reads the static photosArray and its activity's rotateAngles each time its view is made.
     */
    @SuppressLint("ValidFragment")
    public static class ImageFragment extends Fragment {
        /**
         * Read from the arguments that PagerAdapter.getItem sets, so a restored page keeps it.
         */
        public int index;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            index = getArguments().getInt("index");
            ImageView iv = new ImageView(getActivity());
            ImageInfo imageInfo = photosArray.get(index);

            // The cast requires the fragment to be hosted by SlideShowActivity.
            int angle = ((SlideShowActivity) getActivity()).rotateAngles.get(index);

            String imagePathName = imageInfo.url;

            PicassoLoader.loadImage(getActivity(), iv, imagePathName, (float) angle);
            return iv;
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            // The index goes into the arguments rather than a field, so onCreateView can read it
            // from the Bundle.
            args.putInt("index", position);
            fragment.setArguments(args);
            fragment.setRetainInstance(true);
            return fragment;
        }

        @Override
        public int getCount() {
            // Tracks the static list, so the page count changes if photosArray is replaced or
            // edited.
            return photosArray.size();
        }
    }
}
