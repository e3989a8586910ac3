/*
 * Shows a three-column grid of the images of the logged-in user's main product, lets the user mark
 * or unmark each as a favourite, and opens the moodboard screen once the user may create a design
 * album. onCreate returns early through startOver when no user is logged in; otherwise it looks up
 * the views and initLayout sets up the navigation bar, the status row and the adapter. The adapter
 * is handed the global favouriteImages list itself, so every toggle edits WZApplication.userInfo
 * directly. Each toggle changes the list and refreshes the grid and the status row at once, then
 * sends a network request and undoes the change if the request fails.
 */
package com.solrovia.photofixapp.activity;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ProductInfo;
import com.solrovia.photofixapp.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.photofixapp.utils.GlobalFunc;
import com.solrovia.photofixapp.utils.MyLog;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.utils.Utils;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;

public class CreateDesignAlbumActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CreateDesignAlbumActivity";

    private RecyclerView mProductsRecyclerView;
    private TextView tvDescription;
    private View lvDesignAlbum;
    private TextView tvDesignAlbumDes;
    private View ivArrowIcon;
    private View ivAlbumIcon;
    private TopNavigationBar topNavigationBar;

    public static Intent newIntent(Context context) {
        return new Intent(context, CreateDesignAlbumActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_design_album);
        // The guard returns before any view is looked up, so initLayout never runs with unset
        // fields.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        mProductsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        lvDesignAlbum = findViewById(R.id.lv_design_album);
        tvDesignAlbumDes = (TextView) findViewById(R.id.tv1);
        ivArrowIcon = findViewById(R.id.iv1);
        ivAlbumIcon = findViewById(R.id.iv2);

        initLayout();
    }

    public void initLayout() {
        // The back arrow and drawer icons swap sides depending on the language version; a tap on
        // the right side always finishes the activity.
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
        tvDescription.setText(WZApplication.photographerInfo.txtFavoritesPhotoDesc);

        onTopLeftClick(null);
        lvDesignAlbum.setOnClickListener(this);
        mProductsRecyclerView.setHasFixedSize(true);
        mProductsRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // Fills the status row from the current favourite count before the grid exists, so the row
        // is right even with nothing tapped yet.
        onFavoriteAddedRemoved(WZApplication.userInfo.favouriteImages.size());

        // Images of the last main product are shown
        ArrayList<Pair<Integer, Integer>> images = new ArrayList<>();
        // When no product is a main product, the empty list stays and the grid shows no cells.
        for (ProductInfo productInfo : WZApplication.userInfo.products)
            if (productInfo.isMainProduct)
                images = productInfo.images;
        // The favouriteImages list passed here is the same object held by userInfo, so adds and
        // removes in the adapter change the global state.
        mProductsRecyclerView.setAdapter(new ProductsRecyclerViewAdapter(getActivity(), images, WZApplication.userInfo.favouriteImages));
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
    }

    /**
     * Which branch runs depends only on isAbleToCreateDesignAlbum; numOfFavorite is used only to
     * work out how many more are needed. Example: favoriteToSelect 10 and numOfFavorite 7 replace
     * "{n}" with "3".
     */
    public void onFavoriteAddedRemoved(int numOfFavorite) {
        if (WZApplication.userInfo.isAbleToCreateDesignAlbum()) {
            tvDesignAlbumDes.setText(WZApplication.photographerInfo.txtYesGoDesignAndFav);
            ivAlbumIcon.setVisibility(View.VISIBLE);
            ivArrowIcon.setVisibility(View.VISIBLE);
            // Disabling the row in the other branch keeps its click listener from firing, so the
            // moodboard screen opens only in the enabled state.
            lvDesignAlbum.setEnabled(true);
        } else {
            tvDesignAlbumDes.setText(WZApplication.photographerInfo.txtSelectYMoreFavorites
                    .replace("{n}", "" + (WZApplication.userInfo.favoriteToSelect - numOfFavorite)));
            ivAlbumIcon.setVisibility(View.GONE);
            ivArrowIcon.setVisibility(View.GONE);
            lvDesignAlbum.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the design album row is registered with this listener.
        switch (view.getId()) {
            case R.id.lv_design_album:
                startActivity(MoodboardActivity.newIntent(CreateDesignAlbumActivity.this));
                break;
        }
    }


    /**
     * Binds each product image to a cell with a favourite toggle; favourite membership is tested
     * with Pair equality, which compares both the image group index and the file index.
     */
    private final class ProductsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final ArrayList<Pair<Integer, Integer>> productImages;
        private ArrayList<Pair<Integer, Integer>> favoriteImages;

        ProductsRecyclerViewAdapter(Context context, ArrayList<Pair<Integer, Integer>> productImages,
                                    ArrayList<Pair<Integer, Integer>> favoriteImages) {
            this.context = context;
            this.productImages = productImages;
            this.favoriteImages = favoriteImages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_user_gallery_grid_view, parent, false);
            ResolutionSet._instance.iterateChild(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(productImages.get(position));
        }

        @Override
        public int getItemCount() {
            // A null image list counts as an empty grid instead of failing.
            return productImages == null ? 0 : productImages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final View view;
            private final ImageView ivImage;
            private final ImageView ivButtonBottomLeft;

            public ViewHolder(View view) {
                super(view);
                this.view = view;
                ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
                ivButtonBottomLeft = (ImageView) itemView.findViewById(R.id.btn_bottom_left);
                // The shared cell layout's bottom-left button is forced visible here because this
                // screen uses it as the favourite toggle.
                ivButtonBottomLeft.setVisibility(View.VISIBLE);
            }

            public void bind(final Pair<Integer, Integer> info) {
                // The full URL is built from the user and the index pair, and the small variant is
                // loaded with a gray placeholder, scaled to fill the cell.
                String url = Utils.getUrl(WZApplication.userInfo, info);
                MyLog.d("Image = %s", url);
                Picasso.with(getActivity()).load(Utils.getSmallImageUrl(url))
                        .placeholder(android.R.color.darker_gray)
                        .fit().centerCrop()
                        .into(ivImage);

                // The action is fixed when the cell is bound: a favourite is removed on tap, any
                // other image is added. Every change calls notifyDataSetChanged, which rebinds the
                // cells, so this captured flag follows the list.
                final boolean finalIsAdd;
                if (favoriteImages.contains(info)) {
                    ivButtonBottomLeft.setImageResource(R.drawable.ic_favorite_selected);
                    finalIsAdd = false;
                } else {
                    ivButtonBottomLeft.setImageResource(R.drawable.ic_favorite_not_selected);
                    finalIsAdd = true;
                }

                ivButtonBottomLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // info.first picks the image group and info.second the file within it; the
                        // first n characters are cut, n being the length of the encoded base URL
                        // (a 20-character encoded base drops 20 characters), and the rest is
                        // decoded to give the file name the request needs.
                        String file = WZApplication.userInfo.images.get(info.first).files.get(info.second)
                                .substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
                        file = GlobalFunc.decodeUrl(file);
                        addOrRemoveToFromFavorite(info, finalIsAdd, file);
                    }
                });

                // A tap anywhere on the cell does the same as a tap on the favourite button.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String file = WZApplication.userInfo.images.get(info.first).files.get(info.second)
                                .substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
                        file = GlobalFunc.decodeUrl(file);
                        addOrRemoveToFromFavorite(info, finalIsAdd, file);
                    }
                });
            }

            /**
             * The list and the UI are updated before the request is sent, so the tap shows at
             * once. On failure the callback does the opposite change and refreshes again, bringing
             * the list back to its state before the tap.
             */
            private void addOrRemoveToFromFavorite(final Pair<Integer, Integer> info, final boolean isAdd, final String file) {
                if (isAdd) {
                    favoriteImages.add(info);
                } else {
                    favoriteImages.remove(info);
                }
                notifyDataSetChanged();
                onFavoriteAddedRemoved(favoriteImages.size());
                new AddRemoveProductFromToFavoriteTask(context, isAdd, file, new AddRemoveProductFromToFavoriteTask.OnRequestListener() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(boolean success, int numberOfFavoriteImages) {
                        if (!success) {
                            // Revert the local change when the request failed
                            Log.e(TAG, "Add to favorite failed - " + file);
                            if (isAdd) {
                                favoriteImages.remove(info);
                            } else {
                                favoriteImages.add(info);
                            }
                            notifyDataSetChanged();
                            onFavoriteAddedRemoved(favoriteImages.size());
                        }
                    }
                }).execute();
            }
        }
    }
}
