/*
 * One image tile in a gallery: an AspectImageView, a share title and, for clients, one toggle
 * button per product in WZApplication.userInfo. setInfo binds an ImageInfo and marks each button
 * whose product already holds the image. shareImage lists apps that accept image sends, and
 * picking one sends the downloaded file to that app. For a logged-in user who picks the Facebook
 * entry, the file is uploaded with a stored token instead, after a WebView login if no token
 * exists. The share dialog, login dialog and preferences are shared across these steps, so
 * shareImage must run before a pick.
 */
package com.solrovia.photofixapp.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ImageInfo;
import com.solrovia.photofixapp.entity.ShareImageInfo;
import com.solrovia.photofixapp.network.putImageTask;
import com.solrovia.photofixapp.network.putImageTaskWhatsup;
import com.solrovia.photofixapp.utils.GlobalFunc;
import com.solrovia.photofixapp.utils.PicassoLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class ImageItemView extends RelativeLayout implements View.OnClickListener {

    AspectImageView image;
    TextView tvName;
    TextView tvTitle;

    ImageInfo info;
    LinearLayout layoutButtons;
    boolean isPhotographer;
    ArrayList<PhotoActionButton> btnActions;
    /**
     * Static, so every instance shares one handle, and each construction points it again at the
     * private "SolroVia" preferences.
     */
    private static SharedPreferences mediaPrefs = null;
    /**
     * The file name kept by shareImage, which ShareIntent later reads for both sending and
     * uploading.
     */
    private String sharefile = "";
    private ProgressDialog progress;
    private Dialog dialog;
    /**
     * The share chooser from shareImage; login success and the upload branch dismiss it, so they
     * rely on shareImage having built it.
     */
    private AlertDialog alert;
    private ProgressBar progressBar;
    private WebView web_fblogin;
    private ProgressDialog pd;
    // The share login page, loaded over https; only an alert from this origin may hand over a token
    private static final String LOGIN_ORIGIN = "https://www.photo-share.example/";




    public ImageItemView(Context context) {
        super(context);
        initWithContext(context);
    }

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public ImageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    @SuppressLint("NewApi")
    public ImageItemView(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context);
    }

    public void initWithContext(Context context) {
        pd = new ProgressDialog(context);
        pd.setMessage("Please wait Loading...");

        mediaPrefs = getContext().getSharedPreferences("SolroVia",
                Context.MODE_PRIVATE);

        LayoutInflater.from(context).inflate(R.layout.item_image, this);

        image = (AspectImageView) findViewById(R.id.image);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutButtons = (LinearLayout) findViewById(R.id.layout_buttons);

        // INVISIBLE, not GONE, so the name keeps its space in the layout.
        tvName.setVisibility(View.INVISIBLE);

        setClickable(true);

        // photographerInfo must already be set when the view is built, because its font colour is
        // read here.
        tvName.setTextColor(WZApplication.photographerInfo.scrollGalleryFont);

        // Add buttons for the products, in groups of up to three
        btnActions = new ArrayList<PhotoActionButton>();
        // Products are split into rows of at most three; 7 products give rows of 3, 3 and 1.
        for (int i = 0; i < WZApplication.userInfo.products.size(); i += 3) {
            int count = Math.min(3, WZApplication.userInfo.products.size() - i);
            int layoutId = R.layout.item_image_button_1 + (count - 1);
            View layoutButton = LayoutInflater.from(context).inflate(layoutId, null);
            layoutButtons.addView(layoutButton);
            for (int j = 0; j < count; j++) {
                PhotoActionButton btn = (PhotoActionButton) layoutButton.findViewById(R.id.button1 + j);
                // The tag is the product index, and btnActions is filled in the same order, so
                // position i in btnActions matches product i.
                btn.setTag(i + j);
                btn.setProductName(WZApplication.userInfo.products.get(i + j).name);

                btn.setOnClickListener(this);
                btnActions.add(btn);
            }
        }

        tvTitle.setText(WZApplication.photographerInfo.txtAddShare);
        tvTitle.setTextColor(WZApplication.photographerInfo.scrollGalleryFont);

        // The share background comes from share_plus_button with the gallery font colour.
        Drawable btnShareBack = GlobalFunc.getDrawableWithColor(
                context, R.drawable.share_plus_button, WZApplication.photographerInfo.scrollGalleryFont);

        if (WZApplication.photographerInfo != null) {
            tvTitle.setBackground(btnShareBack);
        }
        tvTitle.setOnClickListener(this);
    }

    public void setInfo(ImageInfo info, String name, boolean isPhotographer) {

        this.info = info;
        this.isPhotographer = isPhotographer;

        String url = info.url;
        // The name is the text after the last slash; with no slash, lastIndexOf returns -1 and the
        // whole URL is kept.
        String filename = url.substring(url.lastIndexOf('/') + 1);

        try {
            URLDecoder.decode(filename, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        PicassoLoader.loadImage(getContext(), image, url, R.drawable.item_image);
        // The view's tag carries the ImageInfo, so code that has the view can recover the bound
        // image.
        image.setTag(info);
        // Product buttons are hidden for photographers and once the user has finished selecting.
        layoutButtons.setVisibility(isPhotographer || WZApplication.userInfo.hasFinishedSelection() ? View.GONE : View.VISIBLE);
        // The header is always shown to clients, and to photographers only when portFolioShare is
        // non-zero.
        findViewById(R.id.tv_head).setVisibility(!isPhotographer || WZApplication.photographerInfo.portFolioShare != 0 ? View.VISIBLE : View.GONE);

        if (!isPhotographer) {
            for (int i = 0; i < btnActions.size(); i++) {
                PhotoActionButton btn = btnActions.get(i);
                // Index i selects both the button and its product, relying on the constructor's
                // order. contains compares by ImageInfo's equals.
                btn.setSelected(WZApplication.userInfo.products.get(i).images.contains(info));
            }
        }
    }

    /**
     * remoteURL is only logged. The file is kept in sharefile for the later pick.
     */
    public void shareImage(String file, String remoteURL) {

        Log.e("remoteURL", "" + remoteURL);
        sharefile = file;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");

        List<ResolveInfo> resInfo = getContext().getPackageManager()
                .queryIntentActivities(sharingIntent, 0);
        ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(
                getContext(), resInfo.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Share with ... ");
        builder.setAdapter(objShareIntentListAdapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                    }
                });

        alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(final View view) {
        view.getId();
    }

    /**
     * Adapter over ResolveInfo entries. Each row shows the app's label and icon, and tapping the
     * row or its label calls ShareIntent with that label and entry. Every call inflates a new row.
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
            View rowView = inflater
                    .inflate(R.layout.social_share, null, true);

            final TextView shareName = (TextView) rowView
                    .findViewById(R.id.shareName);
            ImageView imageShare = (ImageView) rowView
                    .findViewById(R.id.shareImage);

            // Label and icon come from the application rather than the activity, so two activities
            // of one app show identically.
            shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo
                    .loadLabel(context.getPackageManager()).toString());
            imageShare
                    .setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo
                            .loadIcon(context.getPackageManager()));

            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareIntent(shareName.getText(),
                            (ResolveInfo) items[position]);

                }
            });

            shareName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareIntent(shareName.getText(),
                            (ResolveInfo) items[position]);

                }
            });

            return rowView;
        }

    }

    /**
     * Builds a titleless dialog with a JavaScript-enabled WebView, then clears history and cache
     * and loads the login page under LOGIN_ORIGIN. The page reports the outcome through
     * MyWebChromeClient.
     */
    private void showLoginDialog() {

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.fbwebview);

        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        web_fblogin = (WebView) dialog.findViewById(R.id.web_fblogin);
        web_fblogin.getSettings().setJavaScriptEnabled(true);
        web_fblogin.getSettings().setLoadWithOverviewMode(true);
        web_fblogin.getSettings().setUseWideViewPort(true);
        web_fblogin.setWebViewClient(new MyWebViewClient());
        web_fblogin.setWebChromeClient(new MyWebChromeClient());
        web_fblogin.addJavascriptInterface(new JavaScriptInterface(getContext()), "Android");
        web_fblogin.loadUrl("Javascript:window.location.reload( true )");
        web_fblogin.clearHistory();
        web_fblogin.clearCache(true);
        // CookieManager is process-wide, so this removes cookies for every WebView in the app, not
        // just this dialog.
        CookieManager.getInstance().removeAllCookie();
        web_fblogin.loadUrl(LOGIN_ORIGIN + "api/share/login.php");

        dialog.show();
    }

    /**
     * The login page reports its result as a JavaScript alert whose message is JSON with "result"
     * and, on success, "accessToken".
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Alerts from any other page are confirmed and dropped, so only the login page can
            // store a token. The trailing slash in LOGIN_ORIGIN stops a longer host name with the
            // same prefix from matching.
            if (url == null || !url.startsWith(LOGIN_ORIGIN)) {
                result.confirm();
                return true;
            }
            Log.e("WebLogin", url + "  " + message);
            try {
                JSONObject job = new JSONObject(message);

                // getString throws JSONException when a key is missing. The catch then skips the
                // dismissals below, leaving both dialogs open.
                if (job.getString("result").equalsIgnoreCase("success")) {

                    Toast.makeText(getContext(), "login successfully.", Toast.LENGTH_SHORT).show();
                    // The token is stored under "token", which ShareIntent checks before deciding
                    // to log in or upload.
                    storeStateOfString(mediaPrefs, "token", job.getString("accessToken"));

                } else {
                    Toast.makeText(getContext(), "please try again letter.", Toast.LENGTH_SHORT).show();
                }

                // Both outcomes hide the progress bar and close the login dialog and the share
                // chooser.
                progressBar.setVisibility(View.GONE);
                dialog.dismiss();
                alert.dismiss();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // confirm runs on every path, also after a parse error, so the page is not left
            // waiting; returning true stops the WebView from showing its own dialog.
            result.confirm();
            return true;
        }
    }

    /**
     * Links to one fixed host follow the default handling; every other URL is loaded by hand into
     * the same WebView, so navigation stays inside the dialog.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Check from where URL has come

            if (Uri.parse(url).getHost().equals("demo.mysamplecode.com")) {
                return false;
            }

            view.loadUrl(url);
            return true;
        }

        public void onLoadResource(WebView view, String url) {

        }

        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");

        }

    }


    public class JavaScriptInterface {

        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        public void closeMyActivity() {

        }

    }


    protected void ShareIntent(CharSequence name, ResolveInfo info) {

        // A direct send happens for any app whose label lacks "Facebook" and for any user not
        // logged in; only a logged-in user picking that app reaches the upload branch.
        if (!name.toString().contains("Facebook") || !WZApplication.userInfo.isLogined()) {

            if (WZApplication.userInfo.isLogined()) {
                // A logged-in user's direct send also starts putImageTaskWhatsup with the app's
                // label.
                new putImageTaskWhatsup(getContext(), name.toString()).execute();
            }

            // The local path of sharefile is sent as a file Uri to the chosen package only, with
            // shareText as both subject and text.
            String sharePath = GlobalFunc.getDownloadFilePath(sharefile);
            Log.e("imagepath", sharePath + "   \n" + Uri.fromFile(new File(sharePath)));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage(info.activityInfo.packageName);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharePath)));
            share.putExtra(Intent.EXTRA_SUBJECT,
                    WZApplication.photographerInfo.shareText);
            share.putExtra(android.content.Intent.EXTRA_TEXT, WZApplication.photographerInfo.shareText);
            getContext().startActivity(share);


        } else {
            alert.dismiss();
            // With no stored token, the user logs in first. The upload does not resume after
            // login, so the app has to be picked again.
            if (mediaPrefs.getString("token", "").length() == 0) {
                showLoginDialog();
            } else {


                progress = new ProgressDialog(getContext());
                progress.setTitle("Loading");
                progress.setMessage("Wait while loading...");
                progress.show();

                // The first upload sends album "0". A successful upload stores the returned key,
                // which later uploads then reuse.
                String albumID = "0";
                if(!WZApplication.userInfo.getfacebookAlbumKey().equalsIgnoreCase("")){
                    albumID=WZApplication.userInfo.getfacebookAlbumKey();
                }

                new putImageTask(getContext(), mediaPrefs.getString("token", ""), sharefile, albumID, new putImageTask.onGetInfoListener2() {

                    @Override
                    public void onGetInfo(ShareImageInfo shareInfo) {

                        progress.dismiss();
                        // A null result counts as a failed upload, and "failure" also reopens the
                        // login. Any result other than "failure" or "success" only closes the
                        // progress dialog.
                        if (shareInfo == null) {
                            Toast.makeText(getContext(), "Failed to upload ", Toast.LENGTH_SHORT).show();
                        } else {
                            if (shareInfo.result.equalsIgnoreCase("failure")) {
                                Toast.makeText(getContext(),
                                        "Fail ".concat(shareInfo.message),
                                        Toast.LENGTH_SHORT).show();
                                showLoginDialog();

                            }
                            if (shareInfo.result.equalsIgnoreCase("success")) {
                                Toast.makeText(getContext(), "Success - Image uploaded to facebook ", Toast.LENGTH_SHORT).show();
                                WZApplication.userInfo.setfacebookAlbumKey(shareInfo.facebookAlbumKey);

                            }
                        }

                    }
                }).execute();


            }
        }
    }

    //Formats a timestamp with the given date pattern
    public static String getDate(long milliSeconds, String dateFormat) {
        // The pattern is parsed on each call, and an invalid one throws IllegalArgumentException;
        // the default locale and time zone apply.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    //For Storing String Pref
    public void storeStateOfString(SharedPreferences mediaPrefs, String prefsKeys, String prefsValue) {
        SharedPreferences.Editor prefEditor = mediaPrefs.edit();
        prefEditor.putString(prefsKeys, prefsValue);
        // commit writes before returning, on the calling thread.
        prefEditor.commit();
    }

    //For Storing value pref
    public void storeStateOfLong(SharedPreferences mediaPrefs, String prefsKeys, long prefsValue) {
        SharedPreferences.Editor prefEditor = mediaPrefs.edit();
        prefEditor.putLong(prefsKeys, prefsValue);
        prefEditor.commit();
    }

}
