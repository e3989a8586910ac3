/*
 * Shows a full-screen, swipeable view of gallery photos and lets the user act on the photo on
 * screen: mark it as a favorite, add it to products or a quick album, open the print shop, or
 * share it. The caller fills the static listImages and selectedPhoto before starting the activity.
 * Each entry is a pair whose first value indexes a group in userInfo.images and whose second
 * indexes a file in that group. Each page change goes through onPageChanged, which resets the
 * share, favorite, product and quick-album controls for the new photo. Product choices made in the
 * add-product panel are staged in tempProducts and addRemoveList until onConfirmAdding sends them.
 * Sharing downloads the photo first, then shows a chooser of apps, and ShareIntent either uploads
 * to Facebook or hands the files to the chosen app.
 */
package com.solrovia.photofixapp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.ConfirmationToCreateQuickAlbumDlg;
import com.solrovia.photofixapp.entity.ProductInfo;
import com.solrovia.photofixapp.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.photofixapp.network.AddRemoveProductTask;
import com.solrovia.photofixapp.network.GetStackDownloadTask;
import com.solrovia.photofixapp.network.GetWhatsappShareShopTask;
import com.solrovia.photofixapp.network.ShareStackTask;
import com.solrovia.photofixapp.network.putImageTaskWhatsup;
import com.solrovia.photofixapp.utils.GlobalFunc;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.utils.Utils;
import com.solrovia.photofixapp.view.PhotoActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own page-change listener for the pager, click listener for the top and bottom
 * buttons, and item-click listener for the product list in the add-product panel.
 */
public class UserSlideShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "UserSlideShowActivity";
    /**
     * Static, so the static ImageFragment and the activity read the same list. It must be filled
     * before launch. Each pair is (group index in images, file index in that group).
     */
    public static ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<Pair<Integer, Integer>>();
    /**
     * The pair the pager opens on. onCreate finishes the activity when this or listImages is null.
     */
    public static Pair<Integer, Integer> selectedPhoto;
    /**
     * Static because ImageFragment is a static nested class and reads it to choose
     * photographerInfo.images over userInfo.images.
     */
    static boolean isPhotographer;
    /**
     * Read from the "isHideShare" extra. initLayout hides the share button when it is set.
     */
    public boolean isHideShare = false;
    ViewPager viewPager;
    PagerAdapter mAdapter;
    ButtonsAdapter buttonsAdapter;
    private LinearLayout rvAddProduct;
    private LinearLayout rvMainPanel;
    private ImageView btnShare;
    private ImageView btnFavorite;
    private ImageView btnMoreProducts;
    private TextView titleAddProduct;
    private ListView buttonList;
    private Context context;
    LoginButton btnFbLogin;
    private CallbackManager callbackManager;
    private PhotoActionButton mainProductButton;
    private ProductInfo mainProduct;
    /**
     * Request code for the share intents. onActivityResult passes every result on to
     * callbackManager whatever its code.
     */
    static final int SHARE_INTENT_CODE = 5000;
    private AlertDialog alert;
    private LinearLayout layoutButtonQuickAlbum;
    /**
     * Local paths of the downloaded photos, kept between the chooser dialog and ShareIntent.
     * shareImageByFaceBook clears it after a successful upload.
     */
    List<String> shareImageUrls = new ArrayList<String>();

    /**
     * The heart animation that is running, if any. It is non-null only while an animation plays,
     * and the listeners use it to tell the current set from one that was replaced.
     */
    private AnimatorSet favoriteRunningAnimatorSet;


    /**
     * Runs loginWithRequestPublishPermission on the thread that created this handler, which is the
     * thread building the activity. The Facebook login callbacks post here so the
     * publish-permission request starts from a fresh message and not from inside the previous
     * login callback.
     */
    public Handler loginWithPublishProc = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loginWithRequestPublishPermission();
        }
    };
    /**
     * The Facebook SDK is initialised and callbackManager is created before initLayout, because
     * initLayout registers the login button callback with that manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_slide_show);
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        context = this;

        // Without a logged-in user, startOver is called and no layout is built. Every later method
        // reads WZApplication.userInfo without a null check.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        isPhotographer = getIntent().getBooleanExtra("IsPhotographer", false);
        // Nothing can be shown without the static list and start photo, so the activity closes at
        // once.
        if (listImages == null || selectedPhoto == null) {
            finish();
            return;
        }

        isHideShare = getIntent().getBooleanExtra("isHideShare", false);

        initLayout();
    }

    /**
     * Finds the views, wires the listeners, and chooses which product controls to show from the
     * user's product list. It ends by running onPageChanged for the first page.
     */
    public void initLayout() {
        mAdapter = new PagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        layoutButtonQuickAlbum = (LinearLayout) findViewById(R.id.layout_buttons_quick_album);
        mainProductButton = (PhotoActionButton) findViewById(R.id.main_product_action_button);
        rvAddProduct = (LinearLayout) findViewById(R.id.rv_add_product);
        titleAddProduct = (TextView) findViewById(R.id.tv_add_product_txt);
        buttonList = (ListView) findViewById(R.id.button_list);

        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the divider by the resolution factor and rounds to the nearest pixel: 10 px with
        // fPro 1.5 gives 15 + 0.5 = 15.5, and the cast truncates that to 15.
        spacing = (int) ((spacing * ResolutionSet.fPro) + 0.5);
        buttonList.setDividerHeight(spacing);

        buttonsAdapter = new ButtonsAdapter(this);
        buttonList.setAdapter(buttonsAdapter);
        buttonList.setOnItemClickListener(this);

        btnFavorite = (ImageView) findViewById(R.id.btn_favorite);
        btnMoreProducts = (ImageView) findViewById(R.id.btn_more_products);
        rvMainPanel = (LinearLayout) findViewById(R.id.layout_bottom_panel);

        ImageView btnPrintMe = (ImageView) findViewById(R.id.btn_print_me);

        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(this);
        // Pair compares by value, so indexOf finds an equal pair even when it is a different
        // object. If none matches, -1 is passed, and ViewPager clamps that to the first page.
        viewPager.setCurrentItem(listImages.indexOf(selectedPhoto));
        btnShare.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);


        // The extra and the user's disableShare flag both hide sharing here. onPageChanged sets
        // the button again on each page change.
        if (isHideShare) {
            btnShare.setVisibility(View.GONE);
        }
        if (WZApplication.userInfo.disableShare) {
            btnShare.setVisibility(View.GONE);
        }
        // The login button is clicked from code in ShareIntent and shareImageByFaceBook. It asks
        // only for user_photos, and a successful login goes on to the publish-permission request
        // through loginWithPublishProc.
        btnFbLogin = (LoginButton) findViewById(R.id.btn_login_facebook);
        btnFbLogin.setReadPermissions("user_photos");
        btnFbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginWithPublishProc.sendEmptyMessage(0);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });


        btnFavorite.setOnClickListener(this);
        btnPrintMe.setOnClickListener(this);
        // The print button is shown only when showStore is exactly 1.
        if (WZApplication.userInfo.showStore == 1) {
            btnPrintMe.setVisibility(View.VISIBLE);
        } else {
            btnPrintMe.setVisibility(View.GONE);
        }

        if (WZApplication.userInfo.hasFinishedSelection()) {
            btnFavorite.setVisibility(View.GONE);
        }else {
            btnFavorite.setVisibility(View.GONE);
        }

        // This runs only when a product list exists and selection is not finished. It shows the
        // more-products button when the only product is not the main one or when there are two or
        // more. With a single main product the main-product button is left in place.
        if (!(WZApplication.userInfo.products == null || WZApplication.userInfo.hasFinishedSelection())) {

            if (WZApplication.userInfo.products.size() == 1) {
                if (!WZApplication.userInfo.products.get(0).isMainProduct) {
                    btnMoreProducts.setVisibility(View.VISIBLE);
                    mainProductButton.setVisibility(View.GONE);
                }
            } else if (WZApplication.userInfo.products.size() > 1) {
                btnMoreProducts.setVisibility(View.VISIBLE);
                mainProductButton.setVisibility(View.GONE);
            }
            btnMoreProducts.setOnClickListener(this);
        }
        // When the more-products button did not end up visible, the main-product button is set up
        // instead. The same applies when products is null.
        if (btnMoreProducts.getVisibility() != View.VISIBLE) {

            addMainProductLayout();
        }

        // onPageSelected does not fire when the pager is already on the requested item, as at
        // index 0, so the controls for the first photo are set here.
        onPageChanged(listImages.get(viewPager.getCurrentItem()));
    }

    /**
     * Picks the first product flagged isMainProduct as mainProduct and styles mainProductButton as
     * a rounded pill in the photographer's gallery colours. It returns early when there are no
     * products, leaving mainProduct null, so updateProductInfo does nothing later.
     */
    private void addMainProductLayout() {
        if (WZApplication.userInfo.products == null) {
            return;
        } else {
            for (ProductInfo productInfo : WZApplication.userInfo.products) {
                if (productInfo.isMainProduct) {
                    mainProduct = productInfo;
                    break;
                }
            }
        }
        // The button is set up only when a main product exists and selection is not finished.
        // Otherwise it keeps whatever visibility it had.
        if (mainProduct == null || WZApplication.userInfo.hasFinishedSelection()) {

        } else {

            mainProductButton.setVisibility(View.VISIBLE);
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(1, WZApplication.photographerInfo.scrollGalleryFont);
            gd.setColor(WZApplication.photographerInfo.scrollGalleryBtnNotSelect);
            gd.setCornerRadius(100);
            // setBackground exists only from Jelly Bean on, so older devices keep the layout's
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainProductButton.setBackground(gd);
            }
            mainProductButton.setProductName(mainProduct.name);
            mainProductButton.setTextColor(WZApplication.photographerInfo.scrollGalleryFont);
            mainProductButton.setIsMainProduct();

            mainProductButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current page is read when the button is clicked, so the action applies
                    // to the photo on screen at that moment.
                    onMainProductClick(mainProduct, listImages.get(viewPager.getCurrentItem()));

                }
            });
        }
    }


    /**
     * Cancelling here fires onAnimationCancel while the field still holds the set, so the heart
     * returns to full size and opacity before the activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (favoriteRunningAnimatorSet != null) {
            favoriteRunningAnimatorSet.cancel();
            favoriteRunningAnimatorSet = null;
        }
    }

    /**
     * Keeps the downloaded paths and lists every app that accepts ACTION_SEND_MULTIPLE with an
     * image type in a dialog. Choosing a row goes through ShareIntentListAdapter's click listeners
     * into ShareIntent. The dialog's own item listener does nothing.
     */
    public void shareImage(final List<String> imageUrls) {

        shareImageUrls = imageUrls;

        // Show Intent List
        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.setType("image/*"); // share & share image
        // Only the resolved activity list is used. The intent itself is never started here.
        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(sharingIntent, 0);
        ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(this, activityList.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");
        builder.setAdapter(objShareIntentListAdapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                    }
                });
        // Kept in a field so that ShareIntent can dismiss this dialog when a row is chosen.
        alert = builder.create();
        alert.show();
    }

    /**
     * Handles the close, more-products, favorite, print and share buttons.
     */
    @Override
    public void onClick(View v) {

        // The current photo's URL is looked up before the switch, so even the close button reads
        // listImages and userInfo.images.
        int current = viewPager.getCurrentItem();
        Pair<Integer, Integer> info = listImages.get(current);
        final String image = WZApplication.userInfo.images.get(info.first).files.get(info.second);


        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_more_products: {
                // The add-product panel takes its title from the file name of the current photo.
                String fileName = Utils.urlToFileName(image);
                titleAddProduct.setText(fileName);
                // Builds a new list by passing each product to the ProductInfo copy constructor.
                // onItemClick edits this list, onCancelAdding clears it, and onConfirmAdding makes
                // it the user's product list.
                tempProducts = new ArrayList<ProductInfo>();
                for (int i = 0; i < WZApplication.userInfo.products.size(); i++) {
                    tempProducts.add(new ProductInfo(WZApplication.userInfo.products.get(i)));
                }
                buttonsAdapter.notifyDataSetChanged();
                rvMainPanel.setVisibility(View.GONE);
                rvAddProduct.setVisibility(View.VISIBLE);
                break;
            }
            // Updates the favourites list and the icon at once, before the server answers. The
            // task's listener undoes both if the request fails.
            case R.id.btn_favorite: {
                boolean isAdd = !WZApplication.userInfo.favouriteImages.contains(info);
                if (isAdd) {
                    WZApplication.userInfo.favouriteImages.add(info);
                    btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
                } else {
                    WZApplication.userInfo.favouriteImages.remove(info);
                    btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
                }

                // A running animation is cancelled first, and its cancel listener puts the heart
                // back to full size before a new animation may start.
                if (favoriteRunningAnimatorSet != null) {
                    favoriteRunningAnimatorSet.cancel();
                    favoriteRunningAnimatorSet = null;
                }

                if (isAdd) {
                    //Animate heart
                    favoriteRunningAnimatorSet = new AnimatorSet();

                    // Over 150 ms the heart shrinks to a tenth of its size and fades out. The end
                    // listener then snaps it back to full size and opacity, so it ends up visible
                    // either way.
                    favoriteRunningAnimatorSet.playTogether(
                            ObjectAnimator.ofFloat(btnFavorite, "scaleX", 0.1f),
                            ObjectAnimator.ofFloat(btnFavorite, "scaleY", 0.1f),
                            ObjectAnimator.ofFloat(btnFavorite, "alpha", 0.0f));
                    favoriteRunningAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A listener acts only while the field still holds its own set, so a
                            // set that was replaced cannot reset the button or clear the newer
                            // set's reference.
                            if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animation)) {
                                btnFavorite.setScaleX(1.0f);
                                btnFavorite.setScaleY(1.0f);
                                btnFavorite.setAlpha(1.0f);
                                favoriteRunningAnimatorSet = null;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animation)) {
                                btnFavorite.setScaleX(1.0f);
                                btnFavorite.setScaleY(1.0f);
                                btnFavorite.setAlpha(1.0f);
                                favoriteRunningAnimatorSet = null;
                            }
                        }
                    });
                    favoriteRunningAnimatorSet.setDuration(150);
                    favoriteRunningAnimatorSet.start();
                }

                final boolean finalIsAdd = isAdd;
                // The server identifies the photo by the file name taken from its full URL.
                String url = Utils.getUrl(WZApplication.userInfo, info);
                final String fileName = Utils.urlToFileName(url);
                new AddRemoveProductFromToFavoriteTask(getActivity(), isAdd, fileName, new AddRemoveProductFromToFavoriteTask.OnRequestListener() {

                    @Override
                    public void onResponse(boolean successRequest, int numOfFavorite) {
                        // On failure the local change is reversed, using the add-or-remove flag
                        // captured when the click happened.
                        if (!successRequest) {
                            Log.e(TAG, "Add to favorite failed - " + fileName);

                            if (finalIsAdd) {
                                WZApplication.userInfo.favouriteImages.remove(info);
                                btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
                            } else {
                                WZApplication.userInfo.favouriteImages.add(info);
                                btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
                            }
                        }
                    }
                }).execute();
                break;
            }
            case R.id.btn_print_me:

                Intent in = new Intent(this.getActivity(), UserShopPrintActivity.class);
                // Takes the text after the last slash, so ".../gallery/a/b.jpg" gives "b.jpg". A
                // URL with no slash passes through whole.
                String pictureName = image.substring(image.lastIndexOf('/') + 1);
                in.putExtra("image", image);
                in.putExtra("pictureName", pictureName);
                startActivity(in);

                break;
            case R.id.btn_share:
                // Downloads the single current photo and then opens the chooser with the local
                // paths that came back. When every download fails, the list is empty and no
                // chooser opens, but the failure toast still shows.
                new GetStackDownloadTask(this, true, new ArrayList<String>(Arrays.asList(image)), new GetStackDownloadTask.OnGetStackDownloadListner() {
                    @Override
                    public void onComplete(List<String> imageUrls, int failedCount) {

                        if (failedCount > 0) {
                            showToast(String.format("%d images is failed to download!", failedCount));
                        }

                        if (imageUrls.size() > 0) {
                            shareImage(imageUrls);
                        }

                    }
                }).execute();

                break;
            default:
                break;

        }
    }

    /**
     * Does the same as shareImage for a list of paths already on the device.
     */
    public void onShare(ArrayList<String> imageUrlsPath) {

        shareImageUrls = imageUrlsPath;
        // Show Intent List
        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.setType("image/*"); // share & share image
        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(sharingIntent, 0);
        ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(this, activityList.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");
        builder.setAdapter(objShareIntentListAdapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                    }
                });
        alert = builder.create();
        alert.show();
    }

    /**
     * Routes a chosen share target. A Facebook label goes to the Graph upload path, but only when
     * the photographer has a Facebook app secret. Any other app, or Facebook without a secret,
     * receives the files through an ACTION_SEND_MULTIPLE intent addressed to that app's package.
     */
    protected void ShareIntent(CharSequence title, ResolveInfo info) {
        alert.dismiss();
        // Facebook and Hebrew Facebook
        if (title.toString().contains("Facebook") || title.toString().contains("פייסבוק")) {

            if (!WZApplication.photographerInfo.facebookAppSecret.isEmpty()) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // A valid token that has user_photos but not publish_actions needs only the
                // publish request. A missing, expired or read-less token means logging in again
                // from the start.
                if (accessToken != null && !accessToken.isExpired() && accessToken.getPermissions().contains("user_photos")) {
                    if (!accessToken.getPermissions().contains("publish_actions")) {
                        loginWithRequestPublishPermission();
                    } else {
                        shareImageByFaceBook();
                    }
                } else {
                    // Logs out first so the login button starts a new login instead of keeping the
                    // old session. Its success callback then leads on to the publish request.
                    LoginManager.getInstance().logOut();
                    btnFbLogin.performClick();
                }
                return;
            }
        }

       
            // This task is started with the app label for every share that does not take the
            // Facebook path.
            new putImageTaskWhatsup(this, title.toString()).execute();
            // When the store is attached to shares, the photo names are sent to the server first,
            // and the app is opened only once the server returns an id for the shop link.
            if (WZApplication.userInfo.addStoreToWhatsapp.equalsIgnoreCase("1")){
                JSONArray fileNames = new JSONArray();
                JSONObject jsonRequest = new JSONObject();
                for (int i = 0; i < shareImageUrls.size(); i++) {
                    String photoPath = shareImageUrls.get(i);
                    // Removes the encoded base URL and makes sure the name starts with "/gallery".
                    // For example, the encoded base followed by "/x/a.jpg" becomes
                    // "/gallery/x/a.jpg", while "/gallery/a.jpg" stays as it is.
                    String imageName = photoPath.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
                    if (!imageName.startsWith("/gallery/")) {
                        imageName = "/gallery" + imageName;
                    }
                    fileNames.put(imageName);
                }
                try {
                    // If putting the array fails, the exception is dropped and the request goes
                    // out without pic_names.
                    jsonRequest.put("pic_names", fileNames);
                } catch (Exception e) {

                }
                new GetWhatsappShareShopTask(this, jsonRequest, info.activityInfo.packageName, true, new GetWhatsappShareShopTask.OnAddShareShopListner() {
                    @Override
                    public void OnAddShareShopListner(String urlID, String packageName) {
                        // The shared files are the local download paths of the same URLs, passed
                        // as file URIs in EXTRA_STREAM.
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        for (int i = 0; i < shareImageUrls.size(); i++) {
                            String filePath = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                            files.add(Uri.fromFile(new File(filePath)));
                            Log.e("imagepath", filePath + "   \n" + Uri.fromFile(new File(filePath)));
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

                        intent.setPackage(packageName);
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        intent.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.txtShareSubject);
                        // The message joins the user's share text, the photographer's print phone
                        // text, and the print base path followed by the id returned by the server,
                        // with single spaces between them.
                        intent.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText + " " + WZApplication.photographerInfo.txtToPrintPhone + " " + WZApplication.photographerInfo.basePathPrint + urlID);
                        startActivityForResult(intent, SHARE_INTENT_CODE);
                    }
                }).execute();
            }
            else
            {
                // Without the store link, the app gets the files straight away, with the
                // photographer's share text used as both subject and body.
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setPackage(info.activityInfo.packageName);
                intent.setType("image/*");
                ArrayList<Uri> files = new ArrayList<Uri>();
                for (int i = 0; i < shareImageUrls.size(); i++) {
                    String filePath = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                    files.add(Uri.fromFile(new File(filePath)));
                    Log.e("imagepath", filePath + "   \n" + Uri.fromFile(new File(filePath)));


                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                intent.putExtra(Intent.EXTRA_SUBJECT, WZApplication.photographerInfo.shareText);
                intent.putExtra(Intent.EXTRA_TEXT, WZApplication.photographerInfo.shareText);
                startActivityForResult(intent, SHARE_INTENT_CODE);
            }

    }

    /**
     * Uploads shareImageUrls with the current token. It assumes a token exists, which the callers
     * make sure of by checking it first or by calling it after a successful login.
     */
    public void shareImageByFaceBook() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String facebookToken = accessToken.getToken();
        Log.d("facebookPermission:", accessToken.toString());

        new ShareStackTask(this, facebookToken, true, shareImageUrls, new ShareStackTask.OnShareStackListner() {
            @Override
            public void onShareStackListner(String result) {
                // Any reply that contains "error", "access token" or "permission" is taken as a
                // failed upload. The user is logged out and sent through login again, and the
                // paths are kept so the upload can be retried.
                if (result.contains("error") || result.contains("access token") || result.contains("permission")) {
                    LoginManager.getInstance().logOut();
                    btnFbLogin.performClick();
                } else {
                    shareImageUrls.clear();
                }
            }
        }).execute();
    }

    /**
     * Registers a callback with the shared LoginManager and asks for publish_actions. Each call
     * registers the callback again before the login starts.
     */
    public void loginWithRequestPublishPermission() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // If the new token still lacks publish_actions, the request is posted again, so
                // the user is asked until the permission is granted or the login is cancelled or
                // fails.
                if (accessToken.getPermissions().contains("publish_actions")) {
                    shareImageByFaceBook();
                } else {
                    loginWithPublishProc.sendEmptyMessage(0);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    /**
     * Forwarding to callbackManager is what delivers the results of the login button and
     * LoginManager to their callbacks. Without it, neither Facebook flow would go on after the
     * login screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps the page position to its pair and refreshes the controls. The pager's positions match
     * the indexes of listImages one to one.
     */
    @Override
    public void onPageSelected(int position) {
        Pair<Integer, Integer> info = listImages.get(position);
        onPageChanged(info);
    }

    /**
     * Resets every per-photo control for the photo now on screen: share visibility, the favorite
     * icon, the main-product button and the quick-album button.
     */
    private void onPageChanged(Pair<Integer, Integer> info) {
        String url = Utils.getUrl(WZApplication.userInfo, info);
        String fileName = Utils.urlToFileName(url);

        boolean isShow = WZApplication.userInfo.isShowImage(fileName);

        // Share is shown only when isShowImage allows this file and the user's disableShare flag
        // is off. The flag check runs last, so it always wins.
        if (isShow) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
        }
        if (WZApplication.userInfo.disableShare) {
            btnShare.setVisibility(View.GONE);
        }
        if (WZApplication.userInfo.favouriteImages.contains(info)) {
            btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
        } else {
            btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
        }
        updateProductInfo(info);
        updateQuickAlbumLayout(info);
    }

    /**
     * Shows whether the current photo is in the main product, with the select fill colour and a
     * visible count when it is. It does nothing when there is no main product or when doneGallery
     * is 1.
     */
    private void updateProductInfo(Pair<Integer, Integer> info) {
        if (mainProduct == null || WZApplication.userInfo.doneGallery == 1) {

        } else {
            mainProductButton.setSelected(mainProduct.images.contains(info));
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(1, WZApplication.photographerInfo.scrollGalleryFont);
            gd.setColor(WZApplication.photographerInfo.scrollGalleryBtnNotSelect);
            gd.setCornerRadius(100);

            if (mainProduct.images.contains(info)) {
                gd.setColor(WZApplication.photographerInfo.scrollGalleryBtnSelect);
                mainProductButton.setVisibleCount(true);
            } else {
                gd.setColor(WZApplication.photographerInfo.scrollGalleryBtnNotSelect);
                mainProductButton.setVisibleCount(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)

            {
                mainProductButton.setBackground(gd);
            }

            // The count is the number of photos in the main product, not a count for this photo.
            mainProductButton.setProductCount(mainProduct.images.size());
        }
    }

    /**
     * Rebuilds the single quick-album button for the current photo, or returns when the feature is
     * off or the container is missing.
     */
    private void updateQuickAlbumLayout(Pair<Integer, Integer> info) {
        if (WZApplication.userInfo.quickAlbumEnable == false || layoutButtonQuickAlbum == null) {
            return;
        }

        layoutButtonQuickAlbum.setVisibility(View.VISIBLE);
        // Old views are removed first so that page changes do not stack up buttons.
        layoutButtonQuickAlbum.removeAllViews();
        int layoutID;

        // isEnglishVersion picks the left-to-right layout, and the right-to-left layout is used
        // otherwise.
        if(WZApplication.photographerInfo.isEnglishVersion()){
            layoutID = R.layout.view_layout_quick_album;
        }else{
            layoutID = R.layout.view_layout_quick_album_rtl;
        }
        View convertView = LayoutInflater.from(getActivity()).inflate(layoutID, null);
        ResolutionSet._instance.iterateChild(convertView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // LayoutParams margins are in pixels, so these are raw pixel values and are not scaled by
        // density here.
        layoutParams.topMargin = 6;
        layoutParams.leftMargin = 12;
        layoutParams.rightMargin = 12;
        convertView.setLayoutParams(layoutParams);
        final ImageView imageButtonCheck = (ImageView) convertView.findViewById(R.id.image_button_check);

        String url = Utils.getUrl(WZApplication.userInfo, info);
        final String file = Utils.urlToFileName(url);
        // The photo counts as selected when any quick-album entry contains its file name as a
        // substring, so an entry holding a longer path that ends in this name also matches.
        boolean isSelected = false;
        int size = WZApplication.userInfo.filesInQuickAlbum.size();
        for (int i = 0; i < size; i++) {
            if (WZApplication.userInfo.filesInQuickAlbum.get(i).contains(file)) {
                isSelected = true;
                break;
            }
        }
        convertView.setSelected(isSelected);

        if (isSelected)
            imageButtonCheck.setImageResource(R.drawable.ic_checkmar);
        else
            imageButtonCheck.setImageResource(R.drawable.ic_plus_al);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick-album requests are sent with product id 1.
                long productId = 1;
                // The album key is the photo's path relative to the encoded base URL, decoded and
                // trimmed. The click handler matches entries against this string, while the
                // initial check above uses only the file name.
                String url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                url = url.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
                url = GlobalFunc.decodeUrl(url).trim();

                boolean isAdd = true;
                int i, index = 0;
                int size = WZApplication.userInfo.filesInQuickAlbum.size();
                for (i = 0; i < size; i++) {
                    if (WZApplication.userInfo.filesInQuickAlbum.get(i).contains(url)) {
                        index = i;
                        isAdd = false;
                        break;
                    }
                }

                // When adding would go past quickAlbumButtonMax, nothing is added. The dialog
                // offers to open the quick-album screen instead.
                if (isAdd && WZApplication.userInfo.filesInQuickAlbum.size() == WZApplication.userInfo.quickAlbumButtonMax) {
                    new ConfirmationToCreateQuickAlbumDlg(getActivity(), new Runnable() {
                        @Override
                        public void run() {

                            getActivity().startActivity(QuickAlbumSlideShowActivity.newIntent(getActivity()));
                        }
                    }).show();
                    return;
                }
                // The server call runs in the background, and its listener only records the total
                // the server reports. The local list changes right away and is not reversed if the
                // request fails.
                AddRemoveProductTask task = new AddRemoveProductTask(getActivity(), isAdd, url, productId, true, new AddRemoveProductTask.OnRequestListener() {
                    @Override
                    public void onResponse(int totalImagesSelected) {
                        WZApplication.userInfo.numberOfImagesQuickAlbum = totalImagesSelected;
                    }
                });
                task.execute();
                // remove(index) removes by position. The index is the first entry that matched the
                // path.
                if (isAdd)
                    WZApplication.userInfo.filesInQuickAlbum.add(url);
                else
                    WZApplication.userInfo.filesInQuickAlbum.remove(index);

                if (isAdd) {
                    size = WZApplication.userInfo.filesInQuickAlbum.size();
                    boolean shouldShowConfirmationDialog = false;

                    // After an add, the dialog shows when the count equals the minimum, equals the
                    // maximum, or lies on a step of 10 from the minimum that does not exceed the
                    // maximum. With min 20 and max 55, it shows at counts 20, 30, 40, 50 and 55.
                    if (size == WZApplication.userInfo.quickAlbumButtonMin || size == WZApplication.userInfo.quickAlbumButtonMax)
                        shouldShowConfirmationDialog = true;

                    for (i = WZApplication.userInfo.quickAlbumButtonMin; i <= WZApplication.userInfo.quickAlbumButtonMax; i += 10) {
                        if (size == i) {
                            shouldShowConfirmationDialog = true;
                        }
                    }

                    if (shouldShowConfirmationDialog) {
                        new ConfirmationToCreateQuickAlbumDlg(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                getActivity().startActivity(QuickAlbumSlideShowActivity.newIntent(getActivity()));
                            }
                        }).show();
                    }
                }

                // The view's selected state and icon follow the new state straight away and do not
                // wait for the server.
                convertView.setSelected(isAdd);

                if (isAdd)
                    imageButtonCheck.setImageResource(R.drawable.ic_checkmar);
                else
                    imageButtonCheck.setImageResource(R.drawable.ic_plus_al);

                // The count is refreshed only in the mode where it is shown.
                if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                    TextView txtMax = (TextView) convertView.findViewById(R.id.txtMax);

                    txtMax.setText(String.format("(%s)", WZApplication.userInfo.filesInQuickAlbum.size()));
                }
            }
        });
        layoutButtonQuickAlbum.addView(convertView);
        TextView lbl;
        lbl = (TextView) convertView.findViewById(R.id.txtMakeAQuickAlbum);
        lbl.setText(WZApplication.photographerInfo.txtMakeAQuickAlbum );
        // In feature mode the minimum label is hidden and the maximum label shows the current
        // count, for example "(3)". In the other mode the labels read the photographer's min and
        // max texts with their numbers, and both labels are hidden unless both limits are
        // positive.
        if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            convertView.findViewById(R.id.txtMin).setVisibility(View.INVISIBLE);

            TextView txtMax = (TextView) convertView.findViewById(R.id.txtMax);
            txtMax.setText(String.format("(%s)", WZApplication.userInfo.filesInQuickAlbum.size()));
        } else {
            if (WZApplication.userInfo.quickAlbumButtonMin > 0 && WZApplication.userInfo.quickAlbumButtonMax > 0) {
                String min = String.format(WZApplication.photographerInfo.txtmin+":%d", WZApplication.userInfo.quickAlbumButtonMin);
                String max = String.format(WZApplication.photographerInfo.txtmax+":%d", WZApplication.userInfo.quickAlbumButtonMax);
                TextView txtMin = (TextView) convertView.findViewById(R.id.txtMin);
                txtMin.setText(min);
                TextView txtMax = (TextView) convertView.findViewById(R.id.txtMax);
                txtMax.setText(max);
            } else {
                convertView.findViewById(R.id.txtMin).setVisibility(View.GONE);
                convertView.findViewById(R.id.txtMax).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the photo to the main product or removes it, depending on whether the product already
     * holds it. The server call, the local list and the button change together.
     */
    private void onMainProductClick(ProductInfo productInfo, Pair<Integer, Integer> info) {
        long productId = productInfo.id;
        boolean isAdd = !productInfo.images.contains(info);

        // The limit is checked only when adding to a limited user. With limit 30 and 30 photos
        // already in the product, the add is refused with a toast and nothing changes.
        if (isAdd && WZApplication.userInfo.isLimited()) {
            int limit = productInfo.limit;
            String productName = productInfo.name;
            if (productInfo.images.size() >= limit) {
                Toast.makeText(context, productName + " is limited to " + limit + " photos", Toast.LENGTH_LONG).show();
                return;
            }
        }


        String url = Utils.getUrl(WZApplication.userInfo, info);
        final String file = Utils.urlToFileName(url);

        // This call passes no listener, so a failed request is not reported, while the local list
        // below has already changed.
        AddRemoveProductTask task = new AddRemoveProductTask(context, isAdd, file, productId, false, null);
        task.execute();


        // Pairs are removed by value, so any equal pair is taken out.
        if (isAdd)
            productInfo.images.add(info);
        else
            productInfo.images.remove(info);

        if (mainProductButton != null) {
            mainProductButton.setSelected(isAdd);
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(1, WZApplication.photographerInfo.scrollGalleryFont);
            if (isAdd) {
                gd.setColor(WZApplication.photographerInfo.scrollGalleryBtnSelect);
                mainProductButton.setVisibleCount(true);
            } else {
                gd.setColor(WZApplication.photographerInfo.scrollGalleryBtnNotSelect);
                mainProductButton.setVisibleCount(false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainProductButton.setBackground(gd);
            }
            mainProductButton.setProductCount(productInfo.images.size());
            // The corner radius is set after the drawable has already been handed to the button.
            gd.setCornerRadius(100);

            shouldAutoShowConfirmDialog(productInfo);
        }
    }


    /**
     * Decides whether a selection milestone was reached for the product. When it was, it can show
     * the normal finish-selection dialog, the moodboard dialog, or both, depending on which
     * features are on and whether the user is able to proceed.
     */
    private void shouldAutoShowConfirmDialog(ProductInfo productInfo) {
        int numberOfImagesSelected = productInfo.images.size();
        // Shows the reminder when the count equals the limit or differs from it by a multiple of
        // remindImageCount. With limit 30 and remindImageCount 10, counts 30, 40 and 50 qualify,
        // and so do 20 and 10, because Java gives -10 % 10 == 0. A remindImageCount of zero
        // reminds at the limit only.
        if (!(numberOfImagesSelected == productInfo.limit || (WZApplication.userInfo.remindImageCount != 0 && (numberOfImagesSelected - productInfo.limit) % WZApplication.userInfo.remindImageCount == 0))) {
            return;
        }

            if(WZApplication.userInfo.isFeatureNormalSelectionEnable()){
                if(WZApplication.userInfo.isAbleToFinishSelection()) {
                    showNormalFinishSelectionConfirmationDlg();
                }
            }
            if(WZApplication.userInfo.isFeatureMoodBoardEnable()){
                if(WZApplication.userInfo.isAbleToGoToDesignAlbumScreen()) {
                    showMoodboardFinishSelectionConfirmationDlg();
                }
            }
    }

    /**
     * Linear search using Pair.equals. It gives the same answer as ArrayList.contains for these
     * pairs.
     */
    public boolean isContained(ArrayList<Pair<Integer, Integer>> array, Pair<Integer, Integer> search) {
        boolean result = false;
        for (int i = 0; i < array.size(); i++) {
            Pair<Integer, Integer> tmp = array.get(i);
            if (tmp.equals(search)) {
                result = true;
                break;
            }
        }
        return result;
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Pending product changes for the current photo, as (product position, isAdd) pairs.
     * onItemClick keeps only the latest toggle for each position, and addRemoveProducts sends them
     * and empties the list.
     */
    ArrayList<Pair<Integer, Boolean>> addRemoveList = new ArrayList<>();
    /**
     * The staging copy of the products that the add-product panel shows and edits. It is installed
     * as the user's product list on confirm.
     */
    ArrayList<ProductInfo> tempProducts = new ArrayList<>();

    /**
     * Toggles the current photo in the tapped product of the staging list and records the change
     * for later. Nothing reaches the server until onConfirmAdding.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long productId = tempProducts.get(position).id;

        int current = viewPager.getCurrentItem();
        Pair<Integer, Integer> info = listImages.get(current);
        // The tapped row's position indexes both tempProducts and the user's products, so the two
        // lists are expected to be in the same order.
        boolean isAdd = !isContained(tempProducts.get(position).images, info);
        ImageView ivSelected = (ImageView) view.findViewById(R.id.iv_selected);
        if (isAdd) {
            if (WZApplication.userInfo.isLimited()) {
                int limit = tempProducts.get(position).limit;
                String productName = tempProducts.get(position).name;
                if (WZApplication.userInfo.products.get(position).images.size() >= limit) {
                    Toast.makeText(this, productName + " is limited to " + limit + " photos", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            ivSelected.setBackgroundResource(R.drawable.ic_red_selected);
            tempProducts.get(position).images.add(info);

            // A pending change for the same position with the opposite flag is replaced, not
            // added. For example, adding product 2 records (2,true), and tapping it again turns
            // that entry into (2,false).
            Pair<Integer, Boolean> temp = Pair.create(position, false);
            if (addRemoveList.contains(temp)) {
                addRemoveList.set(addRemoveList.indexOf(temp), Pair.create(position, true));
                Log.d("add remove list:", "replaced - true");
            } else {
                addRemoveList.add(Pair.create(position, true));
                Log.d("add remove list:", "added - true");
            }


        } else {
            ivSelected.setBackgroundResource(R.drawable.ic_red_unselected);
            tempProducts.get(position).images.remove(info);

            Pair<Integer, Boolean> temp = Pair.create(position, true);
            if (addRemoveList.contains(temp)) {
                addRemoveList.set(addRemoveList.indexOf(temp), Pair.create(position, false));
                Log.d("add remove list:", "replaced - false");
            } else {
                addRemoveList.add(Pair.create(position, false));
                Log.d("add remove list:", "removed - false");
            }


        }
    }

    /**
     * Sends one AddRemoveProductTask for each pending change on the photo on screen, marks the
     * menu for a refresh, and checks each product for a reminder. It then clears the pending list.
     */
    public void addRemoveProducts() {
        for (int i = 0; i < addRemoveList.size(); i++) {
            // onConfirmAdding has already made tempProducts the user's product list, so this reads
            // the staged product, whose image list the taps have changed.
            ProductInfo productInfo = WZApplication.userInfo.products.get(addRemoveList.get(i).first);
            long productId = productInfo.id;
            int current = viewPager.getCurrentItem();
            Pair<Integer, Integer> info = listImages.get(current);
            boolean isAdd = addRemoveList.get(i).second;
            String url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
            // The server key is the path relative to the encoded base URL, decoded. Unlike the
            // quick-album key, it is not trimmed.
            url = url.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
            url = GlobalFunc.decodeUrl(url);

            // onItemClick has already changed the product's list in tempProducts.
            AddRemoveProductTask task = new AddRemoveProductTask(getActivity(), isAdd, url, productId, false, null);
            task.execute();
            isMenuRefresh = true;
            shouldAutoShowConfirmDialog(productInfo);
        }
        addRemoveList.clear();
    }

    /**
     * The order matters. The staged list has to become the user's product list before
     * addRemoveProducts reads products by position, and the pager is refreshed only after that.
     */
    public void onConfirmAdding(View view) {
        WZApplication.userInfo.products = tempProducts;
        addRemoveProducts();
        mAdapter.notifyDataSetChanged();
        rvMainPanel.setVisibility(View.VISIBLE);
        rvAddProduct.setVisibility(View.GONE);
    }

    /**
     * Only the staging list is cleared. addRemoveList keeps any pending taps until the next
     * confirm sends them.
     */
    public void onCancelAdding(View view) {
        tempProducts.clear();
        rvMainPanel.setVisibility(View.VISIBLE);
        rvAddProduct.setVisibility(View.GONE);
    }

    /**
     * Backs the add-product list. Each row shows a staged product's name and a red mark that is
     * filled when the current photo belongs to that product.
     */
    class ButtonsAdapter extends BaseAdapter {

        Context mContext;
        private LayoutInflater inflater = null;

        public ButtonsAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count comes from the user's product list, while getView reads tempProducts
            // at the same positions.
            return WZApplication.userInfo.products != null ? WZApplication.userInfo.products.size() : 0;
        }

        /**
         * Rows are identified only by position, so no item or id is supplied.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled row is reused. A new one is inflated in the left-to-right or right-to-left
         * layout and passed through the resolution scaler once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                if(WZApplication.photographerInfo.isEnglishVersion()) {
                    v = inflater.inflate(R.layout.item_add_product_ltr, null);
                }else{
                    v = inflater.inflate(R.layout.item_add_product_rtl, null);
                }
                ResolutionSet._instance.iterateChild(v);
            }

            // The mark is worked out again on each bind from the current page, so
            // notifyDataSetChanged is enough to update the rows after a page or product change.
            int current = viewPager.getCurrentItem();
            Pair<Integer, Integer> info = listImages.get(current);
            ImageView ivSelected = (ImageView) v.findViewById(R.id.iv_selected);
            if (isContained(tempProducts.get(position).images, info)) {
                ivSelected.setBackgroundResource(R.drawable.ic_red_selected);
            } else {
                ivSelected.setBackgroundResource(R.drawable.ic_red_unselected);
            }

            TextView txtName = (TextView) v.findViewById(R.id.tv_item_text);
            txtName.setText(tempProducts.get(position).name);
            return v;
        }
    }

    /**
     * index is read from the arguments that PagerAdapter.getItem sets, so a restored page keeps
     * it. The image comes from the static listImages at that index.
     */
    public static class ImageFragment extends Fragment {


        public int index;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_user_slide_show_image, container, false);
            ResolutionSet._instance.iterateChild(view);
            return view;
        }

        /**
         * Loads the full image for this page through Picasso, with a low-resolution preview and a
         * progress spinner while the full image downloads.
         */
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final ImageView iv;
            iv = (ImageView) view.findViewById(R.id.image_view);
            final ProgressBar progressLoading = (ProgressBar) view.findViewById(R.id.progressLoading);

            index = getArguments().getInt("index");
            Pair<Integer, Integer> imageInfo = listImages.get(index);
            String url;
            // Photographer mode reads the photographer's image groups and user mode reads the
            // user's, with the same pair of indexes.
            if (isPhotographer)
                url = WZApplication.photographerInfo.images.get(imageInfo.first).files.get(imageInfo.second);
            else
                url = WZApplication.userInfo.images.get(imageInfo.first).files.get(imageInfo.second);

            // onPrepareLoad shows the preview and the spinner. Success puts in the full bitmap and
            // failure puts in a placeholder, and both hide the spinner.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    iv.setImageBitmap(bitmap);
                    progressLoading.setVisibility(View.GONE);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    iv.setImageResource(R.drawable.item_image);
                    progressLoading.setVisibility(View.GONE);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // The full image has not arrived when this runs, so the view is cleared before
                    // the preview request fills it.
                    iv.setImageBitmap(null);
                    // Show the small version while the full image loads
                    Picasso.with(getActivity())
                            .load(Utils.getSmallImageUrl(url))
                            .priority(Picasso.Priority.HIGH)
                            .into(iv);

                    progressLoading.setVisibility(View.VISIBLE);
                }
            };

            Log.d(TAG, "Request " + url);

            RequestCreator creator = Picasso.with(getActivity()).load(url);
            creator.priority(Picasso.Priority.HIGH).into(target);
            // Picasso keeps only a weak reference to a Target, so the target is stored as the
            // view's tag to keep it alive until the load finishes.
            iv.setTag(target);
        }

    }


    /**
     * Creates one ImageFragment per entry in listImages and gives it its position through the
     * arguments bundle.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);
            // Retained fragments survive configuration changes with their index intact.
            fragment.setRetainInstance(true);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the static list, which must stay the same while the pager
            // shows it.
            return listImages.size();
        }



    }

    /**
     * Lists the apps that can take the share in the chooser dialog, with each app's label and
     * icon. A tap on a row or on its label passes the label text and that ResolveInfo to
     * ShareIntent.
     */
    public class ShareIntentListAdapter extends ArrayAdapter {
        private final Context context;

        Object[] items;

        public ShareIntentListAdapter(Context context, Object[] items) {
            super(context, R.layout.social_share, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated for every position and the recycled view is ignored, so each
            // row gets fresh listeners.
            View rowView = inflater.inflate(R.layout.social_share, null, true);
            final TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
            final ImageView imageShare = (ImageView) rowView.findViewById(R.id.shareImage);

            // The label is the application's label, not the activity's, and ShareIntent checks
            // this text to spot Facebook.
            shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            imageShare.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));

            // The row and its label both get the same handler, so a tap on either one starts the
            // share.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareIntent(shareName.getText(), ((ResolveInfo) items[position]));
                }
            });

            shareName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareIntent(shareName.getText(), ((ResolveInfo) items[position]));
                }
            });

            return rowView;
        }
    }

}
