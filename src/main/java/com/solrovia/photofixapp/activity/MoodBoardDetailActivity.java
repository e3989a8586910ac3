/*
 * Shows one mood board's images as swipeable pages, with arrow buttons and a button that moves on
 * to UpdateDateCoverActivity with the board's id. The board arrives as a Parcelable extra built by
 * newIntent, and onCreate continues only for a logged-in user when that extra is present.
 * initLayout loads the first image on a background thread, locks the screen orientation to match
 * its shape, and only then attaches the pager adapter. Each page is a MoodBoardImageFragment that
 * looks up its image by index in the host's moodboardInfo, so that field has to be set before any
 * page is created.
 */
package com.solrovia.photofixapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.MoodboardInfo;
import com.solrovia.photofixapp.utils.GlobalFunc;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.io.IOException;

public class MoodBoardDetailActivity extends BaseActivity{

    private static final String TAG = "MoodBoardDetailActivity";

    /**
     * Extra key prefixed with the class name to keep it apart from extras used by other screens.
     * Only newIntent writes it and only onCreate reads it.
     */
    private static final String EXTRA_MOODBOARD_INFO = "MoodBoardDetailActivity.EXTRA_MOODBOARD_INFO";
    /**
     * Created in initLayout but attached to the pager only after the first image has loaded.
     */
    private PagerAdapter mAdapter;
    private ViewPager viewPager;
    /**
     * Read by PagerAdapter.getCount and by every page fragment through the host activity.
     */
    private MoodboardInfo moodboardInfo;
    
    
    
    public static Intent newIntent(Context context, MoodboardInfo moodboardInfo) {
        Intent intent = new Intent(context, MoodBoardDetailActivity.class);
        intent.putExtra(EXTRA_MOODBOARD_INFO, moodboardInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodboard_detail);
        // userInfo is checked for null before isLogined() is called on it.
        if(WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {
            moodboardInfo = getIntent().getParcelableExtra(EXTRA_MOODBOARD_INFO);
            // Without the extra the screen closes, and the return keeps initLayout from running on
            // a null board.
            if(moodboardInfo == null) {
                finish();
                return;
            }

            initLayout();
        } else {
            // Users who are not logged in go to startOver, and the board is never loaded.
            startOver();
        }
    }

    public void initLayout() {
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressLoading);
        final ImageButton btnArrowLeft = (ImageButton) findViewById(R.id.btn_left_arrow);
        final ImageButton btnArrowRight = (ImageButton) findViewById(R.id.btn_right_arrow);
        Button btnFinishSelection = (Button) findViewById(R.id.button_finish_selection);
        btnFinishSelection.setText(WZApplication.photographerInfo.txtYesThisMyStyle);
        btnFinishSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the board's id goes to the next screen, not the whole MoodboardInfo.
                startActivity(UpdateDateCoverActivity.newIntent(MoodBoardDetailActivity.this, moodboardInfo.id));
            }
        });

        // With no images, the adapter is never attached and the progress bar stays visible.
        if(!moodboardInfo.images.isEmpty()) {
            final String firstImage = moodboardInfo.images.get(0);
            // Load the first image off the UI thread to pick the screen orientation from its aspect ratio
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Picasso's get() loads the image synchronously, which is why it runs on a
                        // background thread. The address is encoded as the pages encode it.
                        final Bitmap image = Picasso.with(MoodBoardDetailActivity.this).load(GlobalFunc.encodeUrl(firstImage)).get();
                        MoodBoardDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Wider than tall chooses landscape, while square or taller
                                // chooses portrait. For example, 1200x800 locks landscape and
                                // 800x800 locks portrait.
                                if(image.getWidth() > image.getHeight()) {
                                    MoodBoardDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                } else
                                    MoodBoardDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                // The adapter is attached only now, so no page fragment exists
                                // before the orientation is set.
                                viewPager.setAdapter(mAdapter);
                                progressBar.setVisibility(View.GONE);
                                // onPageSelected is not called for the first page, so the left
                                // arrow is disabled here by hand. The right arrow keeps its
                                // enabled state from the layout.
                                btnArrowLeft.setEnabled(false);
                                btnArrowLeft.setAlpha(0.5f);
                            }
                        });

                    } catch (IOException e) {
                        MoodBoardDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the adapter is never attached, so the pager stays
                                // empty and the progress bar remains.
                                Toast.makeText(MoodBoardDetailActivity.this, "Exception", Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                    }
                }
            });

        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Arrow state: the first page disables left, the last page disables right, and any
                // page between enables both, with disabled arrows drawn at half opacity.
                if(position == 0) {
                    btnArrowLeft.setEnabled(false);
                    btnArrowLeft.setAlpha(0.5f);
                    btnArrowRight.setEnabled(true);
                    btnArrowRight.setAlpha(1f);
                } else if(position == viewPager.getAdapter().getCount() - 1) {
                    btnArrowRight.setEnabled(false);
                    btnArrowRight.setAlpha(0.5f);
                    btnArrowLeft.setEnabled(true);
                    btnArrowLeft.setAlpha(1f);
                } else {
                    btnArrowLeft.setAlpha(1f);
                    btnArrowRight.setAlpha(1f);
                    btnArrowRight.setEnabled(true);
                    btnArrowLeft.setEnabled(true);
                }
            }


        });
        btnArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows are disabled at the ends, and ViewPager also clamps a requested index
                // to 0 through count - 1.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        btnArrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
    }

    /**
     * It reads moodboardInfo from the activity it is attached to.
     */
    public static class MoodBoardImageFragment extends Fragment {
        /**
         * Read from the arguments that the pager adapter sets, so a restored page keeps it. It
         * selects which image this page loads.
         */
        public int index;
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // getInt returns 0 when the key is missing, which would show the first image.
            index = getArguments().getInt("index");
            View view = inflater.inflate(R.layout.fragment_user_slide_show_image_scrollable, container, false);
            // The inflated view is passed to ResolutionSet before its children are looked up.
            ResolutionSet._instance.iterateChild(view);
            final ImageView iv = (ImageView) view.findViewById(R.id.image_view);
            final ProgressBar progressLoading = (ProgressBar) view.findViewById(R.id.progressLoading);
            // The URL is encoded the same way as the first-image load in initLayout. getActivity()
            // is cast to this activity, so the fragment only works inside it.
            final String url = GlobalFunc.encodeUrl(((MoodBoardDetailActivity) getActivity()).moodboardInfo.images.get(index));
            Log.d(TAG, "Load image from " + url);
            // Picasso loads the image asynchronously and reports back through this callback on the
            // main thread.
            Picasso.with(getActivity()).load(url).into(iv, new Callback.EmptyCallback(){
                @Override
                public void onSuccess() {
                    progressLoading.setVisibility(View.GONE);
                    super.onSuccess();
                }

                @Override
                public void onError() {
                    // On error the image turns gray, while the progress bar is left showing.
                    iv.setImageResource(android.R.color.darker_gray);
                }
            });
            return view;
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
            // position. The index travels in the arguments so that a restored fragment still knows
            // its page.
            MoodBoardImageFragment fragment = new MoodBoardImageFragment();
            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);
            fragment.setRetainInstance(true);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count always equals the board's image count.
            return moodboardInfo.images.size();
        }


    }
}
