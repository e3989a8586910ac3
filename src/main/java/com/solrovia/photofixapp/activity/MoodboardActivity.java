/*
 * Lists the logged-in user's mood boards from WZApplication.userInfo.moodboardInfos in a grid,
 * each cell showing a preview image, a name, a description and a colored footer. initLayout
 * fetches the first board's preview on a background thread. It uses the preview's shape to lock
 * the orientation and to choose a one-row horizontal grid or a two-column vertical grid, and only
 * then attaches the adapter. Tapping a cell opens MoodBoardDetailActivity for that board, and
 * users who are not logged in are sent to startOver while this screen closes.
 */
package com.solrovia.photofixapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.MoodboardInfo;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.io.IOException;
import java.util.ArrayList;

public class MoodboardActivity extends BaseActivity {
    private TextView mMoodBoardTittle;
    private RecyclerView mMoodBoardRv;
    private ProgressBar progress;

    public static Intent newIntent(Context context) {
        return new Intent(context, MoodboardActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_moodboard);
            // userInfo is checked for null before isLogined() is called on it.
            if (WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {
                mMoodBoardRv = (RecyclerView)findViewById(R.id.moodboard_list);
                mMoodBoardTittle = (TextView)findViewById(R.id.moodboard_title);
                progress = (ProgressBar)findViewById(R.id.progressLoading);
                findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                initLayout();
            } else {
                // The screen closes right after startOver, so no views are set up for a user who
                // is not logged in.
                startOver();
                finish();
            }
        }

    public void initLayout() {
        // Stays visible until an adapter is attached, which means it never hides when the list is
        // empty.
        progress.setVisibility(View.VISIBLE);
        if(!WZApplication.userInfo.moodboardInfos.isEmpty()) {
            final MoodboardInfo firstMoodboardInfo = WZApplication.userInfo.moodboardInfos.get(0);
            // Use the first preview's aspect ratio to choose orientation and grid layout
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Picasso's get() blocks until the preview is loaded, which is why it runs
                        // inside AsyncTask.execute and not on the UI thread.
                        Bitmap image = Picasso.with(MoodboardActivity.this).load(firstMoodboardInfo.previewUrl).get();
                        final int previewWidth = image.getWidth();
                        final int previewHeight = image.getHeight();
                        MoodboardActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A landscape preview, such as 1200x800, gets a single
                                // horizontally scrolling row. A square or taller preview gets two
                                // vertical columns and a portrait lock.
                                if(previewWidth > previewHeight) {
                                    MoodboardActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    mMoodBoardRv.setLayoutManager(new GridLayoutManager(MoodboardActivity.this, 1, GridLayoutManager.HORIZONTAL, false));
                                } else {
                                    MoodboardActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    mMoodBoardRv.setLayoutManager(new GridLayoutManager(MoodboardActivity.this, 2, GridLayoutManager.VERTICAL, false));
                                }
                                // The adapter holds the same list object as userInfo instead of a
                                // copy.
                                mMoodBoardRv.setAdapter(new MoodboardInfosRecyclerViewAdapter(MoodboardActivity.this, WZApplication.userInfo.moodboardInfos));
                                progress.setVisibility(View.GONE);
                            }
                        });

                    } catch (IOException e) {
                        // Without the first preview the list is shown in the portrait grid.
                        e.printStackTrace();
                        MoodboardActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The orientation is left unlocked here, since no preview size is
                                // known.
                                mMoodBoardRv.setLayoutManager(new GridLayoutManager(MoodboardActivity.this, 2, GridLayoutManager.VERTICAL, false));
                                mMoodBoardRv.setAdapter(new MoodboardInfosRecyclerViewAdapter(MoodboardActivity.this, WZApplication.userInfo.moodboardInfos));
                                progress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });

        }
        // Runs right away, before the background load attaches the layout manager and adapter.
        mMoodBoardRv.setHasFixedSize(true);
        mMoodBoardTittle.setText(WZApplication.photographerInfo.txtChooseYourStyle);
        onTopLeftClick(null);
    }

    @Override
    public void onTopRightClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes this screen's name to the application's handleScreenTrackingAnalytics on every
        // resume, not only on the first one.
        this.application.handleScreenTrackingAnalytics("MoodboardActivity");
    }

    private class MoodboardInfosRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context mContext;
        private final ArrayList<MoodboardInfo> moodboardInfos;

        public MoodboardInfosRecyclerViewAdapter(Context context, ArrayList<MoodboardInfo> moodboardInfos) {
            mContext = context;
            this.moodboardInfos = moodboardInfos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_moodboard, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bind(moodboardInfos.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so the grid shows no cells instead of throwing.
            return moodboardInfos == null ? 0 : moodboardInfos.size();
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id.
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView ivImage;
            private final LinearLayout layoutFooter;
            private final TextView tvBigText;
            private final TextView tvSmallText;
            private final View mView;

            public ViewHolder(View view) {
                super(view);
                ResolutionSet._instance.iterateChild(view);
                ivImage = (ImageView) view.findViewById(R.id.moodboard_item_image_view);
                layoutFooter = (LinearLayout) view.findViewById(R.id.moodboard_item_layout_footer);
                tvBigText = (TextView) view.findViewById(R.id.moodboard_item_big_text);
                tvSmallText = (TextView) view.findViewById(R.id.moodboard_item_small_text);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the cell is tapped, not when it was bound, so
                        // it follows the adapter's current order.
                        startActivity(MoodBoardDetailActivity.newIntent(MoodboardActivity.this, moodboardInfos.get(getAdapterPosition())));
                    }
                });
                mView = view;
            }

            public void bind(MoodboardInfo info) {
                // Color.parseColor accepts forms such as "#336699" or "#AA336699" and throws
                // IllegalArgumentException for a string it cannot parse.
                layoutFooter.setBackgroundColor(Color.parseColor(info.background));
                // The footer is drawn at 70% opacity.
                layoutFooter.setAlpha(0.7f);
                tvBigText.setText(info.name);
                tvSmallText.setText(info.description);

                // fit() waits until the ImageView is measured and resizes the image to it, and
                // centerCrop fills that size by cropping the overflow. The cell stays transparent
                // until the image loads.
                Picasso.with(mContext).load(info.previewUrl)
                        .centerCrop()
                        .fit()
                        .placeholder(android.R.color.transparent)
                        .into(ivImage);
            }
        }
    }


}
