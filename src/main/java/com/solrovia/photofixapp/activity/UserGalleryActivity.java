/*
 * Shows a logged-in client's photos from the shared application.userInfo in a RecyclerView that
 * switches between a one-column list and a three-column grid. The photos can come from one folder,
 * all folders, or one product's selection. onCreate picks a layout by language. It then fills
 * listImages and title through refreshListImages, wires the views, adapters, bottom preview bars
 * and upload buttons in initLayout, and builds the horizontal folder strip in initTopScrolling.
 * Choosing a folder, pulling to refresh and each onResume rebuild the list, title, footer or
 * counters from application.userInfo. Camera shots and picked gallery files are uploaded to an S3
 * bucket, with loading, success and error dialogs around the transfer.
 */
package com.solrovia.photofixapp.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.adapter.FoldersAdapter;
import com.solrovia.photofixapp.adapter.UserGalleryRvAdapter;
import com.solrovia.photofixapp.dialog.HintShareDlg;
import com.solrovia.photofixapp.dialog.LoadingDialog;
import com.solrovia.photofixapp.dialog.QuickAlbumAlertDlg;
import com.solrovia.photofixapp.dialog.UploadImageErrorDlg;
import com.solrovia.photofixapp.dialog.UploadImageSuccessDlg;
import com.solrovia.photofixapp.entity.ProductInfo;
import com.solrovia.photofixapp.entity.UserInfo;
import com.solrovia.photofixapp.network.GetCountCartTask;
import com.solrovia.photofixapp.network.GetUserInfoTask;
import com.solrovia.photofixapp.utils.HidingScrollListener;
import com.solrovia.photofixapp.utils.MediaUtil;
import com.solrovia.photofixapp.utils.PrefManager;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.utils.S3Util;
import com.solrovia.photofixapp.utils.UriUtils;
import com.solrovia.photofixapp.utils.Utils;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

public class UserGalleryActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "UserGalleryActivity";
    /**
     * Request codes that route results: the first two in onActivityResult, the third in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1011;
    private static final int REQUEST_SELECT_MEDIA = 1012;
    private static final int REQUEST_READ_EXTERNAL = 1013;

    /**
     * Boolean extra. When it is true, onCreate calls onCreateAlbumDesignOrFinishSelectionClick
     * right after the layout, list and folder strip are built.
     */
    public static final String EXTRA_OPEN_QUICK_ALBUM = "com.solrovia.extra.OPEN_QUICK_ALBUM";

    RecyclerView rvPhotos;
    RecyclerView rvFolders;
    TextView tvCartCount;
    public UserGalleryRvAdapter userGalleryRvAdapter;
    FoldersAdapter mFoldersAdapter;

    /**
     * Each pair is (index into userInfo.images, index into that folder's files). The same list
     * object is given to the adapter and assigned to UserSlideShowActivity.listImages, so it must
     * only be cleared and refilled, never replaced.
     */
    ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>();
    /**
     * Holds one "true" or "false" string per position of listImages. It is filled in initLayout,
     * rebuilt when a folder is chosen and changed through setAddedInfo.
     */
    ArrayList<String> addedList = new ArrayList<>();
    /**
     * A productIndex of -1 means folder mode, otherwise it indexes userInfo.products. In folder
     * mode a folderIndex equal to images.size() means all folders are shown.
     */
    int folderIndex = -1, productIndex = -1;
    public String title;

    TopNavigationBar topNavigationBar;

    private SwipeRefreshLayout layoutSwipeRefresh;
    private LinearLayout lvBottomAlbumPreview, lvHorizontalScrollViewChild,
            lvBottomAlbumPreviewLayerList, lvBottomAlbumPreviewLayerGrid;
    private LinearLayout btnBottomLayout;
    private Button btnFavoriteLayer2;
    private TextView tvMainProductSizeLayer2;
    private ImageView ivAlbumIcon;

    private HorizontalScrollView lvHorizontalScrollView;
    private TextView tvBottomImagePreviewNumberInfo;

    /**
     * Last count returned by GetCountCartTask. onClickCart opens the cart only when it is above 0.
     */
    public int mCartCount = 0;
    private ImageView mIvCameraCapture;
    private ImageView mIvChooseFiles;
    private ImageView mIvRefresh;
    /**
     * File created before the camera intent starts; the camera writes into it through a
     * FileProvider URI. The first completed upload deletes it and sets this field back to null.
     */
    private File mCurrentCapturedImageFile;
    private View layoutAllowUserToUpload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not logined, show login screen
        if (application.userInfo == null || !application.userInfo.isLogined()) {
            // On this path no content view is set and no view fields are assigned.
            startOver();
        } else {
            // The non-English layout is the right-to-left one. initLayout and onTopRightClick swap
            // the grid and drawer icons between the left and right slots to match it.
            if (WZApplication.photographerInfo.isEnglishVersion()) {
                setContentView(R.layout.activity_user_gallery);
            } else {
                setContentView(R.layout.activity_user_gallery_rtl);
            }

            topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
            // Must be read before refreshListImages, which uses it to choose between product mode
            // and folder mode.
            productIndex = getIntent().getIntExtra("ProductIndex", -1);

            // Order matters here. refreshListImages fills listImages and title first, then
            // initLayout sizes addedList from listImages and tests title for shareability.
            refreshListImages();
            initLayout();
            initTopScrolling();
            if (getIntent().getBooleanExtra(EXTRA_OPEN_QUICK_ALBUM, false)) {
                onCreateAlbumDesignOrFinishSelectionClick();
            }
        }
    }

    public void updateTitle(String title) {
        topNavigationBar.setTitle(title);
    }

    /**
     * Rebuilds listImages in place and recomputes title, then shows the title in the top bar.
     * Product mode copies the product's pairs. Folder mode reads the "FolderIndex" extra, which
     * defaults to images.size() and so means all folders.
     */
    public void refreshListImages() {
        listImages.clear();

        title = "";
        if (productIndex == -1) {
            // Use Folder Index
            folderIndex = getIntent().getIntExtra("FolderIndex", application.userInfo.images.size());

            // Any index at or above images.size() takes the all-folders branch, which leaves title
            // as "".
            if (folderIndex < application.userInfo.images.size()) {
                for (int k = 0; k < application.userInfo.images.get(folderIndex).files.size(); k++) {
                    listImages.add(Pair.create(folderIndex, k));
                }

                title = application.userInfo.images.get(folderIndex).title;
            } else {
                // For example, with two folders of 3 and 2 files the list becomes
                // (0,0),(0,1),(0,2),(1,0),(1,1).
                for (int i = 0; i < application.userInfo.images.size(); i++) {
                    for (int k = 0; k < application.userInfo.images.get(i).files.size(); k++) {
                        listImages.add(Pair.create(i, k));
                    }
                }
            }
        } else {
            // Use Product Index
            ProductInfo product = application.userInfo.products.get(productIndex);
            // In product mode listImages holds a copy of the product's (folder, file) pairs, so
            // clearing it for another folder leaves the product's selection alone.
            listImages.addAll(product.images);
            title = product.name;
        }
        // Only the first character is upper-cased, and only for titles of two or more characters.
        // So "wedding" becomes "Wedding", while a one-character title stays as it is.
        if (title.length() > 1)
            title = title.substring(0, 1).toUpperCase() + title.substring(1);
        topNavigationBar.setTitle(title);
    }

    /**
     * Finds and wires every view. It runs after refreshListImages, because it reads listImages and
     * title.
     */
    public void initLayout() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
        }

        rvPhotos = (RecyclerView) findViewById(R.id.recycler_view);
        // onHide slides the bottom album preview down by the height of the thumbnail strip over
        // one second, and onShow slides it back to 0.
        rvPhotos.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                lvBottomAlbumPreview.animate()
                        .translationY(lvHorizontalScrollView.getHeight()).setDuration(1000)
                        .setInterpolator(new AccelerateInterpolator(2));
            }
            @Override
            public void onShow() {
                lvBottomAlbumPreview.animate()
                        .translationY(0).setDuration(1000)
                        .setInterpolator(new AccelerateInterpolator(2));
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sets how many items from the end trigger the lift: 9 in list view and 3
                // otherwise. With 30 items in list view, a last fully visible position of 21 or
                // more shifts the list up by the height of the list preview layer plus 4 px. A
                // first fully visible position of 3 or less is checked first and resets the shift
                // to 0.
                int displayItemIndex = 3;
                if (userGalleryRvAdapter.getCurrentViewType() == UserGalleryRvAdapter.LIST_VIEW) {
                    displayItemIndex = 9;
                }
                // This cast works because the layout manager set below is a GridLayoutManager,
                // which is a subclass of LinearLayoutManager.
                if (((LinearLayoutManager) rvPhotos.getLayoutManager()).findFirstCompletelyVisibleItemPosition() <= 3) {
                    rvPhotos.animate()
                            .translationY(0).setDuration(300)
                            .setInterpolator(new AccelerateInterpolator(2));
                } else if (((LinearLayoutManager) rvPhotos.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= (userGalleryRvAdapter.getItemCount() - displayItemIndex)) {
                    rvPhotos.animate()
                            .translationY(-(lvBottomAlbumPreviewLayerList.getHeight() + 4)).setDuration(300)
                            .setInterpolator(new AccelerateInterpolator(2));
                }
                // In upload mode the upload banner is hidden only when the last item is fully
                // visible, and shown again as soon as it is not.
                if (application.userInfo.allowUserUpload == 1) {
                    if (((LinearLayoutManager) rvPhotos.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= userGalleryRvAdapter.getItemCount() - 1) {
                        layoutAllowUserToUpload.setVisibility(View.GONE);
                    } else {
                        layoutAllowUserToUpload.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        tvCartCount = (TextView) findViewById(R.id.tv_cart_count);

        View quickAlbumBtn = findViewById(R.id.rv_button_quick_album);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (WZApplication.userInfo.quickAlbumEnable) {
            quickAlbumBtn.setVisibility(View.VISIBLE);
        } else {
            quickAlbumBtn.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.tv_quick_album_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final boolean goForCheckout;
                // Checkout is allowed when either bound is negative, which means no limit, or when
                // the count lies within min..max inclusive. With min 20 and max 40, a count of 15
                // shows QuickAlbumAlertDlg and a count of 20 opens the shop print screen in quick
                // album mode.
                if (WZApplication.userInfo.quickAlbumButtonMin < 0
                        || WZApplication.userInfo.quickAlbumButtonMax < 0
                        || (WZApplication.userInfo.numberOfImagesQuickAlbum >= WZApplication.userInfo.quickAlbumButtonMin
                            && WZApplication.userInfo.numberOfImagesQuickAlbum <= WZApplication.userInfo.quickAlbumButtonMax)) {
                    goForCheckout = true;
                } else {
                    goForCheckout = false;
                }
                if (!goForCheckout) {
                    new QuickAlbumAlertDlg(UserGalleryActivity.this, false).show();
                } else {
                    goToShopPrintWithQuickAlbum();
                }
            }
        });
        ((TextView) findViewById(R.id.tv_quick_album_count)).setText(String.format("%s", WZApplication.userInfo.numberOfImagesQuickAlbum));

        btnBottomLayout = (LinearLayout) findViewById(R.id.lv_bottom_share);
        lvBottomAlbumPreview = (LinearLayout) findViewById(R.id.lv_bottom_album_preview);
        tvBottomImagePreviewNumberInfo = (TextView) findViewById(R.id.tv_bottom_album_preview_num);
        lvHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.lv_bottom_horizontal_scroll_view);
        lvHorizontalScrollViewChild = (LinearLayout) findViewById(R.id.lv_bottom_horizontal_scroll_view_child);
        lvBottomAlbumPreviewLayerList = (LinearLayout) findViewById(R.id.lv_bottom_preview_layer_list);
        lvBottomAlbumPreviewLayerGrid = (LinearLayout) findViewById(R.id.lv_bottom_preview_layer_grid);
        layoutAllowUserToUpload = findViewById(R.id.layout_allow_user_to_upload);
        btnFavoriteLayer2 = (Button) findViewById(R.id.lv_bottom_preview_layer_grid_btn_favorite);
        tvMainProductSizeLayer2 = (TextView) findViewById(R.id.tv_bottom_album_preview_layer_2);
        ivAlbumIcon = (ImageView) findViewById(R.id.iv_album_icon);

        // These ids go to onClick below, which sends both album buttons to the same handler.
        findViewById(R.id.lv_preview_btn_create_design_album).setOnClickListener(this);
        findViewById(R.id.lv_bottom_preview_layer_grid_btn_favorite).setOnClickListener(this);
        findViewById(R.id.lv_bottom_preview_layer_grid_btn_design_album).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv1)).setText(WZApplication.photographerInfo.txtCreateYourAlbum);
        // The share bar is hidden when isFolderShareable(title) returns false. onImageSelected
        // passes the same result negated as "isHideShare".
        if (!WZApplication.userInfo.isFolderShareable(title)) {
            // title already holds the folder or product name from refreshListImages, so
            // shareability is judged for whatever was open when the activity was created.
            btnBottomLayout.setVisibility(View.GONE);
        }


        // In quick album mode the favorites button in the grid preview layer is not shown.
        if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            btnFavoriteLayer2.setVisibility(View.GONE);
        }

        int unscaledDividerHeight = getResources().getDimensionPixelSize(R.dimen.user_gallery_divider_height);
        // Scales the dimension by ResolutionSet.fPro and rounds half up. For example, 10 px with a
        // factor of 1.5 gives 15.5, which is truncated to 15.
        int dividerHeight = (int) (unscaledDividerHeight * ResolutionSet.fPro + 0.5);


        // Gives one "false" per image so that positions line up with listImages before the adapter
        // reads both lists.
        for (int i = 0; i < listImages.size(); i++) {
            addedList.add("false");
        }
        // The adapter gets the same list objects. Later in-place clears and refills show up after
        // notifyDataSetChanged.
        userGalleryRvAdapter =
                new UserGalleryRvAdapter(this, listImages, addedList, application.userInfo.products, false);
        rvPhotos.setLayoutManager(
                new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        rvPhotos.setAdapter(userGalleryRvAdapter);

        // The cart and shop buttons need showStore == 1. showShop == false hides the shop button
        // even then, and upload mode below hides both buttons again.
        if (application.userInfo.showStore == 1) {
            findViewById(R.id.rv_button_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.rv_button_shop).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rv_button_cart).setVisibility(View.GONE);
            findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
        }

        if (!application.userInfo.showShop) {
            findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
        }

        onTopLeftClick(null);

        layoutSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        layoutSwipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);

        // With pull-to-refresh off, no refresh listener is attached. The refresh icon in upload
        // mode still calls pullToRefresh directly.
        if (application.userInfo.pullToRefresh == 0) {
            layoutSwipeRefresh.setEnabled(false);
            // Check if swiplayout is refreshing then disable
            if (layoutSwipeRefresh.isRefreshing()) {
                layoutSwipeRefresh.setRefreshing(false);
            }
        } else {
            layoutSwipeRefresh.setEnabled(true);
            layoutSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    pullToRefresh();
                }
            });
        }

        mIvCameraCapture = (ImageView) findViewById(R.id.iv_camera_button);
        mIvChooseFiles = (ImageView) findViewById(R.id.iv_choose_files);
        mIvRefresh = (ImageView) findViewById(R.id.iv_refresh);
        // Upload mode shows the camera, refresh and file-picker icons. It hides the cart, the shop
        // and the share bar.
        if (application.userInfo.allowUserUpload == 1) {
            mIvCameraCapture.setVisibility(View.VISIBLE);
            mIvRefresh.setVisibility(View.VISIBLE);
            mIvChooseFiles.setVisibility(View.VISIBLE);
            findViewById(R.id.rv_button_cart).setVisibility(View.GONE);
            findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
            if (btnBottomLayout.getVisibility() == View.VISIBLE) {
                btnBottomLayout.setVisibility(View.GONE);
            }
        }
        // hideCameraButton hides both the camera and the file picker but keeps the refresh icon.
        if (application.userInfo.allowUserUpload == 1 && application.userInfo.hideCameraButton == 1) {
            mIvCameraCapture.setVisibility(View.GONE);
            mIvChooseFiles.setVisibility(View.GONE);
        }

        mIvCameraCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target file is created first. If that fails, only a log entry is written and
                // the camera is not started.
                try {
                    mCurrentCapturedImageFile = MediaUtil.createImageFile(UserGalleryActivity.this);
                } catch (IOException e) {
                    Log.e(TAG, "onClick: Cannot create file", e);
                    return;
                }
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // The content URI for this authority lets the camera app write into the file.
                    // The result comes back as REQUEST_IMAGE_CAPTURE.
                    Uri photoURI = FileProvider.getUriForFile(UserGalleryActivity.this,
                            "com.solrovia.photofixapp.fileprovider",
                            mCurrentCapturedImageFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                } else {
                    Toast.makeText(UserGalleryActivity.this, "There are no camera app in your phone.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mIvChooseFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the read permission on JELLY_BEAN or later, a request is made and the
                // picker is opened from onRequestPermissionsResult if it is granted. Older
                // versions open the picker directly.
                if (ContextCompat.checkSelfPermission(UserGalleryActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityCompat.requestPermissions(
                                UserGalleryActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_READ_EXTERNAL
                        );
                    } else {
                        openGalleryFilePicker();
                    }
                } else {
                    openGalleryFilePicker();
                }
            }
        });
        mIvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner by hand, because this path does not come from a swipe.
                layoutSwipeRefresh.setRefreshing(true);
                pullToRefresh();
            }
        });


    }

    /**
     * Asks for JPEG content through ACTION_GET_CONTENT inside a chooser. Multiple selection is
     * requested only from JELLY_BEAN_MR2 on; several picked files come back as ClipData.
     */
    private void openGalleryFilePicker() {
        Intent i = new Intent();
        i.setType("image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        i.setAction(Intent.ACTION_GET_CONTENT);
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(i, "Select Picture"), REQUEST_SELECT_MEDIA);
        } else {
            Toast.makeText(getActivity(),
                    "No gallery app found. Please, install a gallery app to select media stored in your device.",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reloads the user from the password stored under "UserPassword". A null result is treated as
     * cancelled and does nothing. An id of 0 shows txtWrong. Any other result replaces
     * application.userInfo and rebuilds the screen.
     */
    private void pullToRefresh() {
        String userPassword = PrefManager.readPrefString(getActivity(), "UserPassword");
        GetUserInfoTask getUserInfoTask = new GetUserInfoTask(this, userPassword, true,
                new GetUserInfoTask.OnCompletedListener() {
                    @Override
                    public void onReceived(UserInfo userInfo) {
                        if (userInfo == null) {
                            // CANCELED
                        } else if (userInfo.id == 0) {
                            // ERROR
                            showInformDialog(WZApplication.photographerInfo.txtWrong);
                        } else {
                            // OK
                            application.setUserInfo(userInfo);
                            // setUserInfo must come first, because refreshListImages,
                            // initTopScrolling and updateFooterLayout all read
                            // application.userInfo.
                            refreshListImages();
                            initTopScrolling();
                            updateFooterLayout();

                            layoutSwipeRefresh.setRefreshing(false);
                            // This is the new adapter that initTopScrolling just created, not the
                            // one from onCreate.
                            mFoldersAdapter.notifyDataSetChanged();
                            userGalleryRvAdapter.notifyDataSetChanged();
                        }
                    }
                });
        getUserInfoTask.execute();
    }

    /**
     * Creates a new folder-strip adapter over userInfo.images on each call. The strip is hidden
     * when there are zero or one folders. It also recomputes the title with the same rules as
     * refreshListImages.
     */
    public void initTopScrolling() {
        rvFolders = (RecyclerView) findViewById(R.id.folder_grid);
        if (application.userInfo.images != null && application.userInfo.images.size() <= 1) {
            rvFolders.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        rvFolders.setHasFixedSize(true);
        rvFolders.setLayoutManager(layoutManager);
        mFoldersAdapter = new FoldersAdapter(this, application.userInfo.images);
        rvFolders.setAdapter(mFoldersAdapter);
        rvFolders.setBackgroundColor(WZApplication.photographerInfo.scrollGalleryBackground);
        // Highlight the folder shown; none for all folders or a product
        mFoldersAdapter.setSelectIndex(folderIndex);

        title = "";
        if (productIndex == -1) {
            if (folderIndex < application.userInfo.images.size())
                title = application.userInfo.images.get(folderIndex).title;
        } else {
            ProductInfo product = application.userInfo.products.get(productIndex);
            title = product.name;
        }
        if (title.length() > 1)
            title = title.substring(0, 1).toUpperCase() + title.substring(1);
        topNavigationBar.setTitle(title);
    }

    /**
     * Toggles the view. List mode becomes a 3-span grid and grid mode becomes 1 span. The bottom
     * bar changes with it: the grid or list preview layer when shouldHideLegacyBottomLayout() is
     * true, otherwise the share bar. In the English layout the toggle icon sits on the left, in
     * the other layout on the right.
     */
    @Override
    public void onTopRightClick(View v) {
        if (userGalleryRvAdapter.getCurrentViewType() == UserGalleryRvAdapter.LIST_VIEW) {
            ((GridLayoutManager) rvPhotos.getLayoutManager()).setSpanCount(3);
            // The grid uses variable-size items, while list mode marks the RecyclerView as fixed
            // size.
            rvPhotos.setHasFixedSize(false);
            userGalleryRvAdapter.setCurrentViewType(UserGalleryRvAdapter.GRID_VIEW);

            if (shouldHideLegacyBottomLayout()) {
                lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
                lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
            } else {
                btnBottomLayout.setVisibility(View.GONE);
            }

            if (WZApplication.photographerInfo.isEnglishVersion()) {
                topNavigationBar.setLeftImage(R.drawable.ic_list, WZApplication.photographerInfo.titleFontColor);
            } else {
                topNavigationBar.setRightImage(R.drawable.ic_list, WZApplication.photographerInfo.titleFontColor);
            }
        } else {
            ((GridLayoutManager) rvPhotos.getLayoutManager()).setSpanCount(1);
            rvPhotos.setHasFixedSize(true);
            userGalleryRvAdapter.setCurrentViewType(UserGalleryRvAdapter.LIST_VIEW);

            if (shouldHideLegacyBottomLayout()) {
                lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
                lvBottomAlbumPreviewLayerList.setVisibility(View.VISIBLE);
            } else {
                btnBottomLayout.setVisibility(View.VISIBLE);
            }

            if (WZApplication.photographerInfo.isEnglishVersion()) {
                topNavigationBar.setLeftImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
            } else {
                topNavigationBar.setRightImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
            }
        }
    }
    @Override
    public void onBackPressed(){
        // In list view, back first switches to the grid. Only a back press in grid view leaves the
        // activity.
        if (userGalleryRvAdapter.getCurrentViewType() == UserGalleryRvAdapter.LIST_VIEW){
            onTopRightClick(null);
        }else{
            super.onBackPressed();
        }
    }
    /**
     * The clicked view's tag must hold the (folder, file) Pair of the photo. The slideshow gets
     * the list and the selection through static fields, not through intent extras.
     */
    public void onImageSelected(View v) {
        Pair<Integer, Integer> info = (Pair<Integer, Integer>) v.getTag();

        UserSlideShowActivity.listImages = listImages;
        UserSlideShowActivity.selectedPhoto = info;

        // "isHideShare" is the negation, so a folder that cannot be shared opens with sharing
        // hidden.
        boolean isShareable = application.userInfo.isFolderShareable(title);
        startActivity(
                new Intent(UserGalleryActivity.this, UserSlideShowActivity.class)
                        .putExtra("IsPhotographer", false)
                        .putExtra("isHideShare", !isShareable));
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public int getProductIndex() {
        return productIndex;
    }

    @Override
    public void onClick(View view) {
        // A folder button's tag is its position as a decimal string; parseInt throws on anything
        // else. Choosing a folder leaves product mode and stores the index in this activity's own
        // intent. Later refreshes read it back from there.
        switch (view.getId()) {
            case R.id.lv_preview_btn_create_design_album:
            case R.id.lv_bottom_preview_layer_grid_btn_design_album:
                // Click preview button to open create album
                onCreateAlbumDesignOrFinishSelectionClick();
                break;
            case R.id.lv_bottom_preview_layer_grid_btn_favorite:
                startActivity(FavoriteProductActivity.newIntent(this));
                break;
            case R.id.tv_folder_button:
                String pos = (String) view.getTag();
                int position = Integer.parseInt(pos);
                mFoldersAdapter.setSelectIndex(position);
                mFoldersAdapter.notifyDataSetChanged();
                productIndex = -1;
                // refreshListImages reads "FolderIndex" from getIntent(), so the choice must be
                // written there first.
                getIntent().putExtra("FolderIndex", position);
                refreshListImages();
                // refresh added list on images
                addedList.clear();
                for (int i = 0; i < listImages.size(); i++) {
                    addedList.add("false");
                }
                userGalleryRvAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL:
                // An empty grantResults array, as after a cancelled request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGalleryFilePicker();
                } else {
                    Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    try {
                        if (mCurrentCapturedImageFile != null) {
                            uploadFileToS3(mCurrentCapturedImageFile, true);
                        } else {
                            Log.d(TAG, "run: file is broken after back from camera");
                            new UploadImageErrorDlg(this).show();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "run: e when creating files", e);
                        new UploadImageErrorDlg(this).show();
                    }
                    break;
                case REQUEST_SELECT_MEDIA:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                // Only the last item asks for the refresh dialog. With three
                                // items, indexes 0 and 1 pass false and index 2 passes true.
                                uploadFileToS3(item.getUri(), i == clipData.getItemCount() -1);
                            }
                        } else {
                            uploadFileToS3(data.getData(), true);
                        }
                    } else {
                        uploadFileToS3(data.getData(), true);
                    }
                    break;
            }
        }
    }

    /**
     * Resolves the URI to a file path and checks it before delegating. A null path or a missing
     * file shows the error dialog. A path ending in ".png" shows the JPG-only toast and uploads
     * nothing.
     */
    private void uploadFileToS3(@NonNull Uri uri, boolean showRefreshDialog) {
        try {
            String imagePath = UriUtils.getFilePath(this, uri);
            Log.d(TAG, "uploadFileToS3: upload file " + imagePath);
            if (imagePath == null) {
                Log.e(TAG, "uploadFileToS3: imagePath == null");
                new UploadImageErrorDlg(this).show();
            } else if (imagePath.endsWith(".png")) {
                Toast.makeText(this, application.userInfo.txtOnlyJPGFilesSupported, Toast.LENGTH_SHORT).show();
            } else {
                File uploadedFile = new File(imagePath);
                if (!uploadedFile.exists()) {
                    new UploadImageErrorDlg(this).show();
                    Log.e(TAG, "uploadFileToS3: file doesn't exists");
                    return;
                }
                uploadFileToS3(uploadedFile, showRefreshDialog);
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "onActivityResult: ", e);
            new UploadImageErrorDlg(this).show();
        }
    }

    private void uploadFileToS3(@NonNull final File file, final boolean showRefreshDialog) {
        // The object key is the user's uploadKeyPrefix, a slash and a freshly created file name,
        // so repeated uploads of one file get different keys.
        final String uploadFilePath = application.userInfo.uploadKeyPrefix + "/"
                + MediaUtil.createNewFileName();
        // Starts the transfer with the user's Cognito pool and region to uploadBucket, with a
        // public-read ACL. cognitoRegion is passed for both region arguments.
        TransferObserver transferObserver = S3Util.getTransferUtility(this, application.userInfo.getCognitoPoolid(),
                application.userInfo.cognitoRegion, application.userInfo.cognitoRegion)
                .upload(application.userInfo.uploadBucket, uploadFilePath, file,
                        CannedAccessControlList.PublicRead);
        Log.d(TAG, "run: upload file path to server " + uploadFilePath);
        Log.d(TAG, "run: file " + transferObserver.getAbsoluteFilePath() + " with total byte " + transferObserver.getBytesTransferred());
        Toast.makeText(UserGalleryActivity.this, application.userInfo.txtStartUploading, Toast.LENGTH_LONG).show();
        // The loading dialog is shown before the listener is attached. Each upload has its own
        // dialog, which either the completed path or the error path dismisses.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    // Runs on any completed upload, so a pending camera file is also deleted when
                    // a gallery upload finishes first.
                    if(mCurrentCapturedImageFile != null && mCurrentCapturedImageFile.exists()) {
                        mCurrentCapturedImageFile.delete();
                        mCurrentCapturedImageFile = null;
                    }
                    loadingDialog.dismiss();
                    // Only the upload flagged with showRefreshDialog offers a refresh.
                    if (showRefreshDialog) {
                        // Confirming the success dialog starts the same refresh as a pull, which
                        // loads the newly uploaded image list.
                        new UploadImageSuccessDlg(UserGalleryActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                layoutSwipeRefresh.setRefreshing(true);
                                pullToRefresh();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception e) {
                // Failed
                Log.e(TAG, "run: upload file to S3 failed!", e);
                loadingDialog.dismiss();
                new UploadImageErrorDlg(UserGalleryActivity.this).show();
            }
        });
    }

    /**
     * Looks up the MediaStore DATA column for the URI. If the cursor is null or empty it falls
     * back to uri.getPath(), and a null URI gives null.
     */
    public String getPath(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
                cursor.close();
            } else {
                path = uri.getPath();
            }
        }
        return path;
    }

    public void onClickShop(View v) {
        Intent intent = new Intent(getActivity(), UserShopActivity.class);
        startActivity(intent);
    }


    /**
     * Rebuilds the bottom preview for the active mode. In mood-board or normal-selection mode it
     * shows the favourites count and the main product's images, and {n} becomes the product limit.
     * In quick album mode it shows filesInQuickAlbum, and {n} becomes quickAlbumButtonMin. In
     * neither mode the text keeps "{n}".
     */
    private void updateFooterLayout() {
        StringBuilder adsDecorator = new StringBuilder();
        String ads = WZApplication.photographerInfo.txtSelectPhotosForAlbum;

        if (WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
            updateAlbumBottomPreviewForFavoriteProduct(application.userInfo.favouriteImages.size());
            for (ProductInfo product : application.userInfo.products) {
                if (product.isMainProduct) {
                    // Each main product clears the strip again, so if several products are main,
                    // the strip and count show the last one. The {n} replacement in the next loop
                    // is taken from the first, because later replace calls find no "{n}".
                    application.userInfo.scrollableImagePreviewSet.clear();
                    lvHorizontalScrollViewChild.removeAllViews();

                    // An empty product hides the strip. Adding an image later shows it again once
                    // the set size reaches 1.
                    if (product.images.isEmpty()) {
                        lvHorizontalScrollView.setVisibility(View.GONE);
                    }
                    for (Pair<Integer, Integer> imagePairId : product.images) {
                        // Resolves the pair to the file's URL through images[first].files[second].
                        String url = application.userInfo.images.get(imagePairId.first)
                                .files.get(imagePairId.second);
                        updateScrollableImagePreview(url, true);
                    }

                    updateAlbumBottomPreviewForMainProduct(product.images.size());
                }
            }

            ivAlbumIcon.setImageResource(R.drawable.ic_create_album_design);
            for (ProductInfo product : application.userInfo.products) {
                if (product.isMainProduct) {
                    ads = ads.replace("{n}", "" + product.limit);
                }
            }
        } else if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            application.userInfo.scrollableImagePreviewSet.clear();
            lvHorizontalScrollViewChild.removeAllViews();
            if (application.userInfo.filesInQuickAlbum.isEmpty()) {
                lvHorizontalScrollView.setVisibility(View.GONE);
            }
            for (String fileName : application.userInfo.filesInQuickAlbum) {
                // Quick album entries are file names and are turned into full URLs against
                // userInfo.baseUrl.
                updateScrollableImagePreview(Utils.fileNameToUrl(application.userInfo.baseUrl, null, fileName), true);
            }
            ((TextView) findViewById(R.id.tv_quick_album_count)).setText(String.format("%s", application.userInfo.filesInQuickAlbum.size()));
            ivAlbumIcon.setImageResource(R.drawable.ic_quick_album_preview);

            updateAlbumBottomPreviewForMainProduct(application.userInfo.filesInQuickAlbum.size());
            ads = ads.replace("{n}", "" + application.userInfo.quickAlbumButtonMin);
        }

        boolean newLineAdded = false;
        int size = ads.length();
        for (int i = 0; i < size; i++) {
            char adsChar = ads.charAt(i);
            adsDecorator.append(adsChar);
            // newline added once at 40% characters
            if (!newLineAdded && i >= size * 0.4 && adsChar == ' ') {
                newLineAdded = true;
                adsDecorator.append("\n");
            }
        }
        ((TextView) findViewById(R.id.tv_bottom_preview_ads)).setText(adsDecorator.toString());
    }

    /**
     * Keeps the strip in step with the URL set in userInfo. Adding an existing URL does nothing,
     * and so does removing one that is not in the set by exact match. Otherwise the set changes
     * and a thumbnail is appended or removed, and the counter shows the new set size.
     */
    public void updateScrollableImagePreview(final String url, boolean add) {
        if (add) {
            if (application.userInfo.scrollableImagePreviewSet.contains(url)) {
                return;
            }
            application.userInfo.scrollableImagePreviewSet.add(url);
        } else {
            if (!application.userInfo.scrollableImagePreviewSet.contains(url)) {
                return;
            }

            // Removes only the first entry that matches ignoring case.
            for (Iterator<String> iterator = application.userInfo.scrollableImagePreviewSet.iterator(); iterator.hasNext(); ) {
                String item = iterator.next();
                if (item.equalsIgnoreCase(url)) {
                    iterator.remove();
                    break;
                }
            }
        }

        if (add) {
            // A size of 1 means the set was empty before this add, so the hidden strip is shown
            // again.
            if (application.userInfo.scrollableImagePreviewSet.size() == 1) {
                lvHorizontalScrollView.setVisibility(View.VISIBLE);
            }
            // Create image view
            ImageView image = new ImageView(getActivity());
            // Each thumbnail is 100 px wide, fills the strip's height, has 4 px margins on each
            // side and is tagged with its URL so removal can find it.
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);

            layoutparams.leftMargin = 4;
            layoutparams.rightMargin = 4;
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setTag(url);
            lvHorizontalScrollViewChild.addView(image, layoutparams);
            ResolutionSet._instance.iterateChild(image);

            // Loads the smaller variant of the image, with a dark gray placeholder until it
            // arrives.
            Picasso.with(getActivity())
                    .load(Utils.getSmallImageUrl(url))
                    .placeholder(android.R.color.darker_gray)
                    .into(image);
        } else {
            // Removing the last URL hides the strip.
            if (application.userInfo.scrollableImagePreviewSet.isEmpty()) {
                lvHorizontalScrollView.setVisibility(View.GONE);
            }
            if (lvHorizontalScrollViewChild.getChildCount() > 0) {
                int positionToRemove = 0;
                for (int i = 0, c = lvHorizontalScrollViewChild.getChildCount(); i < c; i++) {
                    Object tagInView = lvHorizontalScrollViewChild.getChildAt(i).getTag();
                    if (tagInView instanceof String && ((String) tagInView).equalsIgnoreCase(url)) {
                        positionToRemove = i;
                        break;
                    }
                }
                lvHorizontalScrollViewChild.removeViewAt(positionToRemove);
            }
        }

        tvBottomImagePreviewNumberInfo.setText(String.valueOf(application.userInfo.scrollableImagePreviewSet.size()));
    }

    public void updateAlbumBottomPreviewForMainProduct(int size) {
        tvMainProductSizeLayer2.setText(String.format("%s", size));
    }

    public void updateAlbumBottomPreviewForFavoriteProduct(int size) {
        // The label is txtFavorites, two spaces and the count.
        btnFavoriteLayer2.setText(String.format(WZApplication.photographerInfo.txtFavorites + "  %s", size));
    }

    public void onItemSelected(final int position) {
        // Posted to rvPhotos with a 500 ms delay, so the scroll runs on the UI thread after
        // pending layout work.
        rvPhotos.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvPhotos.smoothScrollToPosition(position);
            }
        }, 500);
    }

    /**
     * Opens the print shop for one picture, passing it as the "image" and "pictureName" extras.
     */
    public void goToShopPrint(String image, String pictureName) {
        Intent shopPrintIntent = new Intent(getActivity(), UserShopPrintActivity.class);
        shopPrintIntent.putExtra("image", image);
        shopPrintIntent.putExtra("pictureName", pictureName);
        startActivity(shopPrintIntent);
    }

    public void goToShopPrintWithQuickAlbum() {
        Intent shopPrintIntent = new Intent(getActivity(), UserShopPrintActivity.class);
        // Opens the print shop with the quick album flag instead of a single picture.
        shopPrintIntent.putExtra("solrovia.intent.extra.QUICK_ALBUM", true);
        startActivity(shopPrintIntent);
    }

    /**
     * The quick album counter shows the passed count in every mode. Only in quick album mode does
     * the bottom preview belong to the quick album: then its layer-2 count is taken from
     * filesInQuickAlbum and the photo is added to or removed from the strip.
     */
    public void onQuickAlbumAddedRemoved(boolean add, String url, int numberOfImagesQuickAlbum) {
        ((TextView) findViewById(R.id.tv_quick_album_count)).setText(String.format("%s", numberOfImagesQuickAlbum));
        if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            updateAlbumBottomPreviewForMainProduct(application.userInfo.filesInQuickAlbum.size());
            updateScrollableImagePreview(url, add);
        }
    }

    /**
     * position must be a valid index into addedList; an index out of range throws.
     */
    public void setAddedInfo(int position, boolean value) {
        String isAdded = addedList.get(position);
        if (value) {
            addedList.set(position, "true");
        } else {
            addedList.set(position, "false");
        }
        Log.d("isAdded:", addedList.get(position));
    }

    public void onFacebookReview() {
        boolean isShowFacebookReviewPrefValue = PrefManager.readPrefBoolean(this, "showFacebookReview");
        // Opens RatingActivity only when showReviewPopup is 1 and the stored "showFacebookReview"
        // flag is false, with fade transitions.
        if (WZApplication.photographerInfo.showReviewPopup == 1 && !isShowFacebookReviewPrefValue) {
            startActivity(new Intent(this, RatingActivity.class));
            overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counters are zeroed before updateFooterLayout recomputes them, so any counter the
        // current mode does not set shows 0. The quick album counter, shown in every mode, starts
        // from the client's count.
        btnFavoriteLayer2.setText(String.format(WZApplication.photographerInfo.txtFavorites + "  %s", 0));
        tvMainProductSizeLayer2.setText(String.format("%s", 0));
        ((TextView) findViewById(R.id.tv_quick_album_count)).setText(String.format("%s", WZApplication.userInfo.numberOfImagesQuickAlbum));
        tvBottomImagePreviewNumberInfo.setText(String.format("%s", 0));
        // Bottom bars first, then an asynchronous cart count, then the footer rebuilt from
        // application.userInfo, and finally the adapter so rows match the current userInfo.
        updateBottomLayout();
        loadCartCount();
        updateFooterLayout();
        userGalleryRvAdapter.notifyDataSetChanged();

        // Reports the screen as "<package name> - UserGallery".
        String screenName = String.format("%s - %s", getPackageName(), "UserGallery");
        application.handleScreenTrackingAnalytics(screenName);
    }

    /**
     * When shouldHideLegacyBottomLayout() is true, the album preview replaces the share bar.
     * Otherwise the preview is hidden and the list gets 8 dp of bottom padding, for example 16 px
     * at density 2.0.
     */
    private void updateBottomLayout() {
        if (shouldHideLegacyBottomLayout()) {
            btnBottomLayout.setVisibility(View.GONE);
            lvBottomAlbumPreview.setVisibility(View.VISIBLE);
        } else {
            // The share bar keeps the visibility the folder, upload and grid rules gave it.
            lvBottomAlbumPreview.setVisibility(View.GONE);
            rvPhotos.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        }
    }

    public void onClickCart(View view) {
        // Relies on the last loadCartCount result. Until that arrives, mCartCount keeps its
        // previous value, which is 0 at first, so the hint dialog appears.
        if (mCartCount > 0) {
            Intent intent = new Intent(getActivity(), UserCartActivity.class);
            startActivity(intent);
        } else {
            new HintShareDlg(this, 1, new HintShareDlg.OnHintShareListener() {
                @Override
                public void onSucces(int type) {
                    // nothing
                }
            }).show();
        }
    }

    /**
     * Fetches the cart count asynchronously. The callback updates both the label and mCartCount,
     * which onClickCart reads.
     */
    public void loadCartCount() {
        GetCountCartTask getCountCartTask = new GetCountCartTask(this, true, new GetCountCartTask.OnGetCountCartListner() {
            @Override
            public void onGetCountCart(int count) {
                tvCartCount.setText(String.format("%d", count));
                mCartCount = count;
            }
        });
        getCountCartTask.execute();
    }
}
