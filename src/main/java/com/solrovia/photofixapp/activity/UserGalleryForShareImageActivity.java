/*
 * Shows the logged-in user's images as a three-column grid, lets the user pick up to SHARE_LIMIT
 * of them, downloads the picks and offers a chooser of apps that accept several images at once.
 * The grid works on one flat list of (album index, file index) pairs, and checkedPositions holds
 * flat indexes into that list, so the adapter, the share button label and onClickShare all read
 * the same shared set. After the download, onShare stores the URLs in shareImageUrls and opens the
 * chooser; shareIntent relies on both that field and the chooser dialog. It then sends a
 * multi-image intent, first registering the images with the server when addStoreToWhatsapp is "1",
 * or posts to Facebook once a token with user_photos and publish_actions exists.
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
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.network.GetStackDownloadTask;
import com.solrovia.photofixapp.network.GetWhatsappShareShopTask;
import com.solrovia.photofixapp.network.ShareStackTask;
import com.solrovia.photofixapp.network.putImageTaskWhatsup;
import com.solrovia.photofixapp.utils.GlobalFunc;
import com.solrovia.photofixapp.utils.HidingScrollListener;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.utils.Utils;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGalleryForShareImageActivity extends BaseActivity{
    /**
     * The single check-mark animation currently tracked; a new add cancels it before replacing it,
     * onPause cancels it, and its listeners act only while it is still this field's value.
     */
    private AnimatorSet animatorSetOut;
    private static final String EXTRA_IMAGE_FILE = "EXTRA_IMAGE_FILE";
    /**
     * Upper bound on selected tiles: onClickAddToShare refuses an add once 30 are already chosen,
     * so the 31st tap only shows a toast.
     */
    public static final int SHARE_LIMIT = 30;
    /**
     * Request code for the launched share app; onActivityResult finishes this activity when a
     * result with this code returns, whatever the resultCode.
     */
    private static final int SHARE_INTENT_CODE = 5000;
    @NonNull
    private Set<Integer> checkedPositions = new HashSet<>();
    /**
     * Flattened album/file pairs in walk order; albums with 2 and 3 files give
     * (0,0),(0,1),(1,0),(1,1),(1,2), so flat index 3 means album 1, file 1.
     */
    private ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>();
    private Button btnShareImage;
    private RecyclerView rvProducts;
    private CallbackManager callbackManager;
    LoginButton btnFbLogin;
    TopNavigationBar topNavigationBar;
    /**
     * Image URL passed in through newIntent; refreshGallery pre-selects every tile whose URL
     * equals it, ignoring case.
     */
    private String mSelectedImageUrl;
    /**
     * Chooser dialog built in onShare; shareIntent dismisses it, so shareIntent can only run after
     * onShare has created it.
     */
    private AlertDialog alert;
    private float density;

    /**
     * Builds the launch intent carrying the URL of the image that should start out selected.
     */
    public static Intent newIntent(Context context, String image) {
        Intent intent = new Intent(context, UserGalleryForShareImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_FILE, image);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK is initialised before the layout holding the Facebook login button is
        // inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_images);
        // refreshGallery reads userInfo.images, so without a logged-in user the activity calls
        // startOver and skips all view setup.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()){
            startOver();
        }
        else{
            // setupFacebookButton returns true in every case, so setup always continues once a
            // user is logged in.
            if (setupFacebookButton()) {
                mSelectedImageUrl = getIntent().getStringExtra(EXTRA_IMAGE_FILE);
                topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
                rvProducts = (RecyclerView) findViewById(R.id.recycler_view);
                btnShareImage = (Button) findViewById(R.id.btn_share_images);
                density = getActivity().getResources().getDisplayMetrics().density ;
                initLayout();
            }
        }
    }
	/**
	 * Creates the CallbackManager that onActivityResult forwards to, and wires the login button to
	 * ask for user_photos; shareIntent clicks this button itself when the token is missing,
	 * expired or lacks that permission.
	 */
	private boolean setupFacebookButton(){
		callbackManager = CallbackManager.Factory.create();

        btnFbLogin = (LoginButton) findViewById(R.id.btn_login_facebook);
        btnFbLogin.setReadPermissions("user_photos");
        btnFbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}

			@Override
			public void onSuccess(LoginResult result) {

                // A successful read login continues through the handler, so the publish-permission
                // request runs in a later main-thread message rather than inside this callback.
                loginWithPublishProc.sendEmptyMessage(0);


			}

        });
		return true;
	}
    /**
     * Each message starts a publish-permission login; loginWithRequestPublishPermission also posts
     * here to ask again when the granted set still lacks publish_actions.
     */
    public Handler loginWithPublishProc=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loginWithRequestPublishPermission();

        }
    };
    public void initLayout(){
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        // The back arrow sits on the left in the English version and on the right otherwise, with
        // the drawer icon on the other side.
        if (WZApplication.photographerInfo.isEnglishVersion()){
            topNavigationBar.setLeftImage(R.drawable.back_arrow,WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer,WZApplication.photographerInfo.titleFontColor);
        }else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer,WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow,WZApplication.photographerInfo.titleFontColor);
        }
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtShareAdded);
        onTopLeftClick(null);
        // Three columns; the scroll listener's cast to LinearLayoutManager holds because
        // GridLayoutManager extends it.
        rvProducts.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        rvProducts.setHasFixedSize(true);
        rvProducts.addOnScrollListener(new HidingScrollListener() {
            // True while the grid is lifted, so the slide back to 0 runs only once, on leaving the
            // bottom area.
            boolean reachBottom = false;
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With three columns, itemCount - 6 marks the last two rows: with 20 items, a last
                // fully visible position of 14 or more lifts the grid.
                int positionLast = ((LinearLayoutManager) rvProducts.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                // Near the end of the list, lift the grid so the share button does not cover the last row
                if (positionLast >= (rvProducts.getAdapter().getItemCount() - 6)) {
                    reachBottom = true;
                    // Moves the grid up by the button height plus 4 px, e.g. 124 px for a 120 px
                    // button.
                    rvProducts.animate().translationY(-(btnShareImage.getHeight() + 4))
                            .setDuration(300)
                            .setInterpolator(new AccelerateInterpolator(2));


                }
                else{
                    if (reachBottom){
                        reachBottom = false;
                        rvProducts.animate().translationY(0)
                                .setDuration(300)
                                .setInterpolator(new AccelerateInterpolator(2));

                    }
                }
            }

        });

        btnShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShare();

            }
        });
        // The gallery is built before the label update so a pre-selected image already counts,
        // e.g. "(1)".
        refreshGallery();
        updateShareButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook login button and LoginManager callbacks receive their
        // results; any result for SHARE_INTENT_CODE ends the activity.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_INTENT_CODE){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling fires the set's onAnimationCancel, which restores the icon to full size with
        // the checked image before the field is cleared.
        if (animatorSetOut != null) {
            animatorSetOut.cancel();
            animatorSetOut = null;
        }
    }

    /**
     * Walks every album and file in order; count always equals the index the pair gets in the
     * list, so the matching URL is recorded as a flat index.
     */
    private void refreshGallery() {
        ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < WZApplication.userInfo.images.size(); i++ ){
            for (int k = 0; k < WZApplication.userInfo.images.get(i).files.size(); k++ ){
                Pair<Integer, Integer> pair = Pair.create(i, k);
                listImages.add(pair);
                String url = Utils.getUrl(WZApplication.userInfo, pair);
                if (url.equalsIgnoreCase(mSelectedImageUrl)){
                    checkedPositions.add(count);
                }
                count ++;
            }
        }

        // The field and the adapter share the same new list, so adapter positions and
        // checkedPositions refer to the same order.
        this.listImages = listImages;
        rvProducts.setAdapter(new GalleryRecyclerViewAdapter(getActivity(), listImages));
    }

    @Override
    public void onTopRightClick(View v) {
        finish();
    }
    @SuppressLint("DefaultLocale")
    private void updateShareButton() {
        // The label reads txtShareBlock followed by the count in parentheses, e.g. "(3)"; the
        // button is disabled at zero, so a click always comes with at least one selection.
        btnShareImage.setText(String.format("%s (%d)", WZApplication.photographerInfo.txtShareBlock, checkedPositions.size()));
        if (checkedPositions.size() == 0) {
            btnShareImage.setEnabled(false);
        } else {
            btnShareImage.setEnabled(true);
        }
    }
    /**
     * Maps each flat index back through listImages to its album and file and reads the file string
     * from userInfo; the order follows HashSet iteration, not the order of selection.
     */
    private void onClickShare() {
        if (checkedPositions.size() > 0) {
            ArrayList<String> selectedImageList = new ArrayList<>();
            for (int position : checkedPositions) {
                Pair<Integer, Integer> pair = listImages.get(position);
                String image = WZApplication.userInfo.images.get(pair.first).files.get(pair.second);
                selectedImageList.add(image);
            }
            shareImages(selectedImageList);
        }
    }
    /**
     * The download task reports the URLs it obtained and how many failed; failures only raise a
     * toast, and sharing goes on with the successes, or stops when none succeeded.
     */
    public void shareImages(ArrayList<String> sharedImages) {
        if (sharedImages.size() >  0) {
            new GetStackDownloadTask(this, true, sharedImages, new GetStackDownloadTask.OnGetStackDownloadListner() {
                @Override
                public void onComplete(List<String> imageUrls, int failedCount) {
                    if (failedCount > 0) {
                        showToast(String.format("%d images is failed to download!", failedCount));
                    }
                    if (imageUrls.size() > 0) {
                        UserGalleryForShareImageActivity.this.onShare(imageUrls);
                    }
                }
            }).execute();
        }
    }

    private List<String> shareImageUrls;
    public void onShare(List<String> imageUrls) {
        shareImageUrls = imageUrls;
        final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(this, activityList.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");
        builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

            }
        });
        alert = builder.create();
        alert.show();

    }
    /**
     * One row per ResolveInfo showing the app label and icon; the row and the label both pass that
     * label text to shareIntent, which uses it to recognise Facebook.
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on each call, without reusing convertView.
            View rowView = inflater.inflate(R.layout.social_share, null, true);
            final TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
            ImageView imageShare = (ImageView) rowView.findViewById(R.id.shareImage);
            shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            imageShare.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });
            shareName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    shareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });
            return rowView;
        }
    }
    protected void shareIntent(CharSequence appTitle, ResolveInfo info) {
        // The chooser is closed first; the rest chooses the plain-intent path or the Facebook path
        // from the tapped app's label.
        alert.dismiss();
        // Facebook goes through the Graph API only when an app secret is configured; everything else uses a plain share intent
        if ((!appTitle.toString().contains("Facebook") && !appTitle.toString().contains("פייסבוק"))
                || WZApplication.photographerInfo.facebookAppSecret.isEmpty()){
            // Reports the share to the server with the app label and the selected count before any
            // intent is launched.
            new putImageTaskWhatsup(this,appTitle.toString(),checkedPositions.size()).execute();
            // When addStoreToWhatsapp is "1", the image names are registered with the server
            // first, and the id it returns is added to the shared text.
            if (WZApplication.userInfo.addStoreToWhatsapp.equalsIgnoreCase("1")){
                JSONArray fileNames = new JSONArray();
                JSONObject jsonRequest = new JSONObject();

                for (int i = 0; i < shareImageUrls.size(); i++){
                    // Cuts the encoded base URL off the front, leaving the path; a remaining
                    // "/a/b.jpg" becomes "/gallery/a/b.jpg", while "/gallery/b.jpg" is kept.
                    String imageName = shareImageUrls.get(i).substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
                    if (!imageName.startsWith("/gallery/")){
                        imageName = "/gallery" + imageName;
                    }
                    fileNames.put(imageName);
                }
                // If the put throws, the exception is swallowed and the request goes out without
                // pic_names.
                try {

                    jsonRequest.put("pic_names",fileNames);
                }catch (Exception e){

                }
                // The callback gets the server's urlID and the package name, and builds an intent
                // aimed at that package from the images' local file paths.
                new GetWhatsappShareShopTask(this,jsonRequest,info.activityInfo.packageName,true, new GetWhatsappShareShopTask.OnAddShareShopListner() {
                    @Override
                    public void OnAddShareShopListner(String urlID,String packageName) {

                        ArrayList<Uri> files = new ArrayList<Uri>();
                        for (int i = 0; i < shareImageUrls.size(); i++){
                            String   shareFile = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                            files.add(Uri.fromFile(new File(shareFile)));
                            Log.e("imagepath",shareFile+"   \n"+Uri.fromFile(new File(shareFile)));

                        }
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setPackage(packageName);
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        intent.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.txtShareSubject);
                        // Shared text is shareText, then txtToPrintPhone, then basePathPrint
                        // joined directly to the returned urlID, separated by spaces.
                        intent.putExtra(Intent.EXTRA_TEXT,WZApplication.userInfo.shareText + " " + WZApplication.photographerInfo.txtToPrintPhone + " " + WZApplication.photographerInfo.basePathPrint + urlID);
                        startActivityForResult(intent, SHARE_INTENT_CODE);
                    }
                }).execute();
            }else{
                // Without the server step, the same multi-image intent goes straight to the chosen
                // app, with shareText as both subject and text.
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setPackage(info.activityInfo.packageName);
                intent.setType("image/*");
                ArrayList<Uri> files = new ArrayList<Uri>();

                for (int i = 0; i < shareImageUrls.size(); i++){
                    String   shareFile = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                    files.add(Uri.fromFile(new File(shareFile)));
                    Log.e("imagepath",shareFile+"   \n"+Uri.fromFile(new File(shareFile)));

                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,files);
                intent.putExtra( Intent.EXTRA_SUBJECT, WZApplication.userInfo.shareText );
                intent.putExtra(Intent.EXTRA_TEXT,WZApplication.userInfo.shareText);
                startActivityForResult(intent, SHARE_INTENT_CODE);

            }
        }else {
            // The token must exist, be unexpired and include user_photos; otherwise the user is
            // logged out and the hidden button is clicked, and its success callback then moves on
            // to the publish request.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if(accessToken == null || accessToken.isExpired() || !accessToken.getPermissions().contains("user_photos")){
                LoginManager.getInstance().logOut();
                btnFbLogin.performClick();
            }
            else {

                if (!accessToken.getPermissions().contains("publish_actions")) {
                    loginWithRequestPublishPermission();
                } else {
                    shareImageByFaceBook();

                }
            }
        }

    }

    /**
     * Reads the current token without a null check, relying on shareIntent or the login success
     * callback to have confirmed a token; an error result triggers a new login, any other result
     * finishes the activity.
     */
    public void shareImageByFaceBook(){

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String token = accessToken.getToken();
        Log.d("facebookPermission:",accessToken.toString());
        new ShareStackTask(this, token, true, shareImageUrls, new ShareStackTask.OnShareStackListner() {
            @Override
            public void onShareStackListner(String result) {
                if (result.contains("error") || result.contains("access token") || result.contains("permission") ){
                    LoginManager.getInstance().logOut();
                    btnFbLogin.performClick();
                }

                else finish();
            }
        }).execute();

    }

    /**
     * A successful login with publish_actions goes on to post; without it the handler calls this
     * method again, so the request repeats until it is granted, cancelled or fails, and the last
     * two leave empty callbacks.
     */
    public void loginWithRequestPublishPermission(){
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if (accessToken.getPermissions().contains("publish_actions")){
                            shareImageByFaceBook();
                        }else {
                            loginWithPublishProc.sendEmptyMessage(0);

                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }
                });
        LoginManager.getInstance().logInWithPublishPermissions(
                this,
                Arrays.asList("publish_actions"));

    }

    /**
     * Binds each album/file pair to a tile and reads and writes the activity's checkedPositions,
     * so selection survives view recycling.
     */
    private class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context mContext;
        private final List<Pair<Integer, Integer>> listImages;

        public GalleryRecyclerViewAdapter(Context context, List<Pair<Integer, Integer>> listImages) {
            mContext = context;
            this.listImages = listImages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_gallery_grid_view, parent, false);
            ResolutionSet._instance.iterateChild(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(position, listImages.get(position));
        }

        @Override
        public int getItemCount() {
            return listImages == null ? 0 : listImages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView ivImage;
            private final ImageView ivButtonBottomRight;

            /**
             * A tap on the tile or on its corner button toggles selection at the holder's current
             * adapter position.
             */
            public ViewHolder(View view) {
                super(view);

                ivImage = (ImageView) view.findViewById(R.id.iv_image);



                ivButtonBottomRight = (ImageView) itemView.findViewById(R.id.btn_bottom_right);
                ivButtonBottomRight.setVisibility(View.VISIBLE);
                ivButtonBottomRight.setImageResource(R.drawable.ic_add);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickAddToShare(getAdapterPosition());
                    }
                });
                ivButtonBottomRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickAddToShare(getAdapterPosition());
                    }
                });
            }

            /**
             * Loads the small version of the image, fitted and center-cropped over a transparent
             * placeholder, and resets the corner icon, since a recycled view still shows the
             * previous tile's icon.
             */
            public void bind(int position, Pair<Integer, Integer> info) {
                String url = Utils.getUrl(WZApplication.userInfo, info);
                Picasso.with(mContext).load( Utils.getSmallImageUrl(url))
                        .placeholder(android.R.color.transparent)
                        .fit()
                        .centerCrop()
                        .into(ivImage);
                if (checkedPositions.contains(position)) {
                    ivButtonBottomRight.setImageResource(R.drawable.ic_green_checked);
                } else {
                    ivButtonBottomRight.setImageResource(R.drawable.ic_add);
                }
            }

            /**
             * Removing a tile switches its icon back at once; adding checks the limit first and
             * plays a shrink-and-fade whose end or cancel shows the checked icon; on the limit the
             * method returns before updating the label.
             */
            private void onClickAddToShare(int position) {
                if (checkedPositions.contains(position)) {
                    checkedPositions.remove(position);
                    ivButtonBottomRight.setImageResource(R.drawable.ic_add);
                } else {
                    if (checkedPositions.size() >= SHARE_LIMIT) {
                        Toast.makeText(mContext, WZApplication.photographerInfo.txtShareBlock, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    checkedPositions.add(position);

                     // Only one animation is tracked; cancelling the previous one runs its cancel
                     // listener, which completes that tile's checked icon.
                     if (animatorSetOut != null) {
                        animatorSetOut.cancel();
                        animatorSetOut = null;
                    }
                    animatorSetOut = new AnimatorSet();
                    animatorSetOut.playTogether(ObjectAnimator.ofFloat(ivButtonBottomRight, "scaleX", 0.1f),
                            ObjectAnimator.ofFloat(ivButtonBottomRight, "scaleY", 0.1f),
                            ObjectAnimator.ofFloat(ivButtonBottomRight, "alpha", 0.0f));
                    animatorSetOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // The identity check makes an animation that has already been replaced
                            // leave both the field and this view alone.
                            if (animatorSetOut != null && animatorSetOut.equals(animation)) {
                                ivButtonBottomRight.setScaleX(1.0f);
                                ivButtonBottomRight.setScaleY(1.0f);
                                ivButtonBottomRight.setAlpha(1.0f);
                                ivButtonBottomRight.setImageResource(R.drawable.ic_green_checked);
                                animatorSetOut = null;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animatorSetOut != null && animatorSetOut.equals(animation)) {
                                ivButtonBottomRight.setScaleX(1.0f);
                                ivButtonBottomRight.setScaleY(1.0f);
                                ivButtonBottomRight.setAlpha(1.0f);
                                ivButtonBottomRight.setImageResource(R.drawable.ic_green_checked);
                                animatorSetOut = null;
                            }
                        }
                    });
                    // The shrink-and-fade to 0.1 scale and zero alpha lasts 150 ms before the
                    // checked icon appears.
                    animatorSetOut.setDuration(150);
                    animatorSetOut.start();
                }
                updateShareButton();
            }
        }
    }
}
