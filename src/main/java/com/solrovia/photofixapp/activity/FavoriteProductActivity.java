/*
 * Shows the logged-in user's favourite images in a three-column grid read straight from
 * WZApplication.userInfo.favouriteImages, with a remove button on each cell. A tap sends the
 * removal request, then plays a short shrink-and-fade on the cell; when that animation ends or is
 * cancelled, the entry is taken out of the global list and the grid refreshes. The screen closes
 * when the list becomes empty. animatorSetOut holds the one running animation: starting a new one
 * or pausing cancels it, and the cancel handler still removes its item, so a pending removal is
 * never lost.
 */
package com.solrovia.photofixapp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.solrovia.photofixapp.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.utils.Utils;
import com.solrovia.photofixapp.view.TopNavigationBar;

public class FavoriteProductActivity extends BaseActivity {
    private static final String TAG = "FavoriteProductActivity";

    private RecyclerView mProductsRecyclerView;
    private AnimatorSet animatorSetOut;
    TopNavigationBar topNavigationBar;

    public static Intent newIntent(Context context) {
        return new Intent(context, FavoriteProductActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_product);
        // Returns before the views are set up when no user is logged in, so initLayout never runs.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        mProductsRecyclerView = (RecyclerView) findViewById(R.id.folder_grid);
        mProductsRecyclerView.setHasFixedSize(true);
        mProductsRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        initLayout();
    }
    public void initLayout(){
        // The back arrow and drawer icons swap sides depending on the language version; a tap on
        // the right side finishes the activity.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer,
                    WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer,
                    WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        }
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtFavoritePhotos);

        onTopLeftClick(null);
        // The adapter keeps no copy of the list; it reads userInfo on each count and bind, so any
        // change shows after notifyDataSetChanged.
        mProductsRecyclerView.setAdapter(new ProductsRecyclerViewAdapter(getActivity()));
    }

    @Override
    public void onTopRightClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        application.handleScreenTrackingAnalytics(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling runs the cancel handler while the field still points at the set, so the item
        // being animated is removed now and the screen may finish; the field is then cleared.
        if (animatorSetOut != null) {
            animatorSetOut.cancel();
            animatorSetOut = null;
        }
    }

    private class ProductsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context mContext;

        public ProductsRecyclerViewAdapter(Context context) {
            super();
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_user_gallery_grid_view, parent, false);
            ResolutionSet._instance.iterateChild(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(WZApplication.userInfo.favouriteImages.get(position));
        }

        @Override
        public int getItemCount() {
            // The count is the live size of the global favourites list.
            return WZApplication.userInfo.favouriteImages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView ivImage;
            private final ImageView ivButtonBottomRight;

            public ViewHolder(View view) {
                super(view);
                ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
                ivButtonBottomRight = (ImageView) itemView.findViewById(R.id.btn_bottom_right);
                // The remove icon is set once per holder because every cell on this screen shows
                // the same button.
                ivButtonBottomRight.setImageResource(R.drawable.ic_remove_album_design);
                ivButtonBottomRight.setVisibility(View.VISIBLE);

                ivButtonBottomRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time so the current entry is used, not the
                        // one the holder was created for.
                        final Pair<Integer, Integer> info = WZApplication.userInfo.favouriteImages
                                .get(getAdapterPosition());
                        String url = Utils.getUrl(WZApplication.userInfo, info);
                        final String file = Utils.urlToFileName(url);
                        // The request goes out before the animation. On failure the entry is
                        // appended to the end of the list, not put back in its old place.
                        new AddRemoveProductFromToFavoriteTask(getActivity(), false, file, new AddRemoveProductFromToFavoriteTask.OnRequestListener() {
                            @Override
                            public void onResponse(boolean success, int numberOfFavoriteImages) {
                                if (!success) {
                                    Log.e(TAG, "Add to favorite failed - " + file);
                                    WZApplication.userInfo.favouriteImages.add(info);
                                    notifyDataSetChanged();
                                }
                            }
                        }).execute();

                        // The item is removed from the list once its fade-out animation stops
                        if (animatorSetOut != null) {
                            animatorSetOut.cancel();
                            animatorSetOut = null;
                        }
                        // Scales the image down to 0.1 and fades it to transparent together over
                        // 150 ms.
                        animatorSetOut = new AnimatorSet();
                        animatorSetOut.playTogether(
                                ObjectAnimator.ofFloat(ivImage, "scaleX", 0.1f),
                                ObjectAnimator.ofFloat(ivImage, "scaleY", 0.1f),
                                ObjectAnimator.ofFloat(ivImage, "alpha", 0.0f));
                        animatorSetOut.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animator) {
                                // The identity check makes only the current animation act; a set
                                // that was cancelled when a newer one replaced it already cleared
                                // the field, so its later callbacks do nothing.
                                if (animatorSetOut != null && animatorSetOut.equals(animator)) {
                                    // The image is reset because the holder is recycled for other
                                    // entries after the refresh.
                                    ivImage.setScaleX(1.0f);
                                    ivImage.setScaleY(1.0f);
                                    ivImage.setAlpha(1.0f);
                                    // Removes by index, at the adapter position the cell holds
                                    // when the animation stops.
                                    WZApplication.userInfo.favouriteImages.remove(getAdapterPosition());
                                    notifyDataSetChanged();
                                    animatorSetOut = null;
                                    // An empty list leaves nothing to show, so the screen closes.
                                    if (WZApplication.userInfo.favouriteImages.isEmpty()) {
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // After a cancel the Animator also calls onAnimationEnd, but the
                                // cancel handler has already cleared the field, so the item is not
                                // removed twice.
                                if (animatorSetOut != null && animatorSetOut.equals(animator)) {
                                    ivImage.setScaleX(1.0f);
                                    ivImage.setScaleY(1.0f);
                                    ivImage.setAlpha(1.0f);
                                    WZApplication.userInfo.favouriteImages.remove(getAdapterPosition());
                                    notifyDataSetChanged();
                                    animatorSetOut = null;
                                    if (WZApplication.userInfo.favouriteImages.isEmpty()) {
                                        finish();
                                    }
                                }
                            }
                        });
                        animatorSetOut.setDuration(150);
                        animatorSetOut.start();
                    }
                });
            }

            public void bind(Pair<Integer, Integer> info) {
                // The small image URL comes straight from the stored file entry, chosen by group
                // index and file index.
                String url = Utils.getSmallImageUrl(WZApplication.userInfo.images.get(info.first).files.get(info.second));
                Picasso.with(getActivity()).load(url)
                        .placeholder(android.R.color.darker_gray)
                        .fit().centerCrop()
                        .into(ivImage);
            }
        }
    }
}
