/*
 * Builds one gallery cell for a single photo: a thumbnail loaded with Picasso, the file name,
 * share and print buttons, a grid of per-product toggle buttons and an optional quick album
 * toggle. Construction inflates and styles the buttons from the global userInfo and
 * photographerInfo. setInfo then binds a (folder index, file index) pair, loads the image and
 * syncs every button with the global product, favourite and quick album lists. Clicks change those
 * shared lists at once, start a network task to mirror the change, and notify the host, which the
 * code casts getContext() to UserGalleryActivity for. A separate share path lists image-accepting
 * apps, then either uploads the file with a token from a WebView login page or hands it over with
 * an ACTION_SEND intent.
 */
package com.solrovia.photofixapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.activity.BaseActivity;
import com.solrovia.photofixapp.activity.QuickAlbumSlideShowActivity;
import com.solrovia.photofixapp.activity.UserGalleryActivity;
import com.solrovia.photofixapp.activity.UserGalleryForShareImageActivity;
import com.solrovia.photofixapp.dialog.ConfirmationToCreateQuickAlbumDlg;
import com.solrovia.photofixapp.entity.ProductInfo;
import com.solrovia.photofixapp.entity.ShareImageInfo;
import com.solrovia.photofixapp.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.photofixapp.network.AddRemoveProductTask;
import com.solrovia.photofixapp.network.putImageTask;
import com.solrovia.photofixapp.network.putImageTaskWhatsup;
import com.solrovia.photofixapp.utils.GlobalFunc;
import com.solrovia.photofixapp.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class UserImageItemView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = "UserImageItemView";
	// The share login page, loaded over https; only an alert from this origin may hand over a token
	private static final String LOGIN_ORIGIN = "https://www.photoshare.example/";

	/**
	 * Static, so one instance is shared by every cell and reassigned on each construction. It
	 * holds the "token" entry that ShareIntent reads and the login alert handler writes.
	 */
	private static SharedPreferences mediaPrefs = null;
    /**
     * Login dialog built by showLoginDialog and dismissed from onJsAlert once the page reports a
     * result.
     */
    private Dialog dialog;
    private ProgressDialog pd;

    AspectImageView image;
	TextView tvName;
	ImageView btnShare;
    private ImageView btnMakeFavorite;
    private ImageView imageButtonQuickAlbumCheckmar;
    // buttons
	LinearLayout layoutButtons;
    private LinearLayout layoutButtonsQuickAlbum;
	private WebView web_fblogin;
    private View buttonQuickAlbum;
    private ProgressBar progressLoading;
    private ProgressBar progressBar;
    /**
     * Share chooser built by shareImage. ShareIntent and the login alert handler both dismiss it,
     * so they rely on shareImage having run first on this view.
     */
    private AlertDialog alert;
    private ProgressDialog progress;


	boolean isAdded = false;
	int position = 0;

	/**
	 * Chooses which global image list, the photographer's or the user's, photoPair indexes into.
	 */
	boolean isPhotographer;
	/**
	 * first is the folder index into images and second the file index into that folder's files.
	 * The same pair is the key stored in product image lists and favouriteImages, compared by
	 * value.
	 */
	Pair<Integer, Integer> photoPair;

    private TextView tvQuickAlbumMax;
    private TextView tvQuickAlbumMin;
    /**
     * The favourite pop animation now running, or null. The listeners compare against it so a
     * stale set cannot reset the button or clear the field of a newer one.
     */
    private AnimatorSet favoriteRunningAnimatorSet;


	/**
	 * One button per product in the order of userInfo.products, so entry i, the button's tag and
	 * products.get(i) all refer to the same product.
	 */
	ArrayList<PhotoActionButton> btnActions;

	public UserImageItemView(Context context) {
		super(context);
		initWithContext(context);
	}

	public UserImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public UserImageItemView(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
		initWithContext(context);
	}

	@SuppressLint("NewApi")
	public UserImageItemView(Context context, AttributeSet attrs,
			int defaultStyle, int defaultStyleRes) {
		super(context, attrs, defaultStyle, defaultStyleRes);
		initWithContext(context);

	}

	/**
	 * Every constructor ends here. It inflates item_user_image into this layout, applies the
	 * global visibility switches, builds the quick album toggle when that feature is on, and
	 * creates the product buttons. It needs WZApplication.userInfo and photographerInfo to be
	 * populated beforehand.
	 */
	public void initWithContext(final Context context) {

        pd = new ProgressDialog(context);
        pd.setMessage("Please wait Loading...");
        mediaPrefs = getContext().getSharedPreferences("SolroVia", Context.MODE_PRIVATE);
        LayoutInflater.from(context).inflate(R.layout.item_user_image, this);
		image = (AspectImageView) findViewById(R.id.image);
		progressLoading = (ProgressBar) findViewById(R.id.progressLoading);
		tvName = (TextView) findViewById(R.id.tv_name);
		// show name under thumbnail or not.
		if(WZApplication.userInfo.showImageName == 1){
		tvName.setVisibility(VISIBLE);
		}
		btnShare = (ImageView) findViewById(R.id.btn_share);
        btnMakeFavorite = (ImageView) findViewById(R.id.user_image_make_favorite);

		btnShare.setOnClickListener(this);

		// Throws ClassCastException unless the view sits in a UserGalleryActivity; the folder
		// title decides shareability below.
		String folderTitle = ((UserGalleryActivity)getContext()).title;

		// Only a first guess: setInfo decides share visibility again from the bound image's album,
		// and disableShare hides it in both places.
		if(!WZApplication.userInfo.isFolderShareable(folderTitle)){
			btnShare.setVisibility(GONE);
		}

		// Switch share on and off
		if(WZApplication.userInfo.disableShare == true){
			btnShare.setVisibility(GONE);
		}
        ImageButton btnPrintMe = (ImageButton) findViewById(R.id.btn_print_me);
        btnPrintMe.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the print button's space in the layout when the store
        // is off.
        if(WZApplication.userInfo.showStore == 1){
            btnPrintMe.setVisibility(VISIBLE);
       } else {
            btnPrintMe.setVisibility(INVISIBLE);
        }

		layoutButtons = (LinearLayout) findViewById(R.id.layout_buttons);
        layoutButtonsQuickAlbum = (LinearLayout) findViewById(R.id.layout_buttons_quick_album);

		setClickable(true);

        // When quick albums are off, buttonQuickAlbum, its checkmark and both counter views stay
        // null; setInfo checks the first two before use.
        if (WZApplication.userInfo.quickAlbumEnable) {
            //buttonQuickAlbum
            int layoutResourceId = WZApplication.photographerInfo.isEnglishVersion() ? R.layout.view_layout_quick_album : R.layout.view_layout_quick_album_rtl;
            buttonQuickAlbum = LayoutInflater.from(context).inflate(layoutResourceId, null);
            // LayoutParams take raw pixels, so the 40 height and 12 margins are not scaled by
            // screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 40);
            params.topMargin = 12;
            params.leftMargin = 12;
            params.rightMargin = 12;
            buttonQuickAlbum.setLayoutParams(params);

            imageButtonQuickAlbumCheckmar = ((ImageView)buttonQuickAlbum.findViewById(R.id.image_button_check));

            tvQuickAlbumMin = ((TextView)buttonQuickAlbum.findViewById(R.id.txtMin));
            tvQuickAlbumMax = ((TextView)buttonQuickAlbum.findViewById(R.id.txtMax));

            buttonQuickAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fixed key sent with every quick album change, unlike product toggles,
                    // which send product.id.
                    final long folderKey = 1L;
                    String fileUrl = Utils.getUrl(WZApplication.userInfo, photoPair);
                    final String fileName = Utils.urlToFileName(fileUrl);

                    final boolean isAdd;
                    int index = 0;
                    boolean isFileExistedInQuickAlbum = false;
                    // The first stored entry that contains the file name counts as a match; its
                    // index is kept so the remove below deletes exactly that entry.
                    for (int i = 0, size = WZApplication.userInfo.filesInQuickAlbum.size(); i < size; i++) {
                        String file = WZApplication.userInfo.filesInQuickAlbum.get(i);
                        if (file.contains(fileName)) {
                            isFileExistedInQuickAlbum = true;
                            index = i;
                            break;
                        }
                    }
                    isAdd = !isFileExistedInQuickAlbum;

                    // Adding while the list holds exactly quickAlbumButtonMax files sends no
                    // request; the dialog only offers to open the slideshow. With a max of 50 and
                    // 50 files, tapping an unselected photo leaves the list at 50.
                    if (isAdd && WZApplication.userInfo.filesInQuickAlbum.size() == WZApplication.userInfo.quickAlbumButtonMax) {
                        new ConfirmationToCreateQuickAlbumDlg(getContext(), new Runnable() { // invoked if user confirm to make quick album when reach max or min
                            @Override
                            public void run() {
                                getContext().startActivity(QuickAlbumSlideShowActivity.newIntent(getContext()));
                            }
                        }).show();
                    } else {
                                    // The request is started first, but the local list and UI
                                    // change right away without waiting. The callback only records
                                    // the server's total and tells the activity.
                                    new AddRemoveProductTask(getContext(), isAdd, fileName, folderKey, true, new AddRemoveProductTask.OnRequestListener() {
                                        @Override
                                        public void onResponse(int totalImagesSelected) {
                                            WZApplication.userInfo.numberOfImagesQuickAlbum = totalImagesSelected;
                                            ((UserGalleryActivity) getContext()).onQuickAlbumAddedRemoved(isAdd, fileUrl, totalImagesSelected);
                                        }
                                    }).execute();
                                    if (isAdd) {
                                        WZApplication.userInfo.filesInQuickAlbum.add(fileName);
                                    } else { // isRemove
                                        WZApplication.userInfo.filesInQuickAlbum.remove(index);
                                    }



                                    // check show prompt button with min and max button images
                                    if (isAdd) {
                                        // After an add, the dialog appears when the new size
                                        // equals min, max, or min plus a multiple of 10 up to max.
                                        // With min 20 and max 60 it appears at 20, 30, 40, 50 and
                                        // 60 but not at 25.
                                        int size = WZApplication.userInfo.filesInQuickAlbum.size();
                                        boolean needConfirmationDlg = false;
                                        if (size == WZApplication.userInfo.quickAlbumButtonMin
                                                || size == WZApplication.userInfo.quickAlbumButtonMax) {
                                            needConfirmationDlg = true;
                                        }
                                        for (int i = WZApplication.userInfo.quickAlbumButtonMin; i <= WZApplication.userInfo.quickAlbumButtonMax; i += 10) {
                                            if (size == i) {
                                                needConfirmationDlg = true;
                                            }
                                        }
                                        if (needConfirmationDlg) {
                                            new ConfirmationToCreateQuickAlbumDlg(getContext(), new Runnable() { // invoked if user confirm to make quick album when reach max or min
                                                @Override
                                                public void run() {
                                                    getContext().startActivity(QuickAlbumSlideShowActivity.newIntent(getContext()));
                                                }
                                            }).show();
                                        }
                                    }

                                    ((UserGalleryActivity) getContext()).isMenuRefresh = true;
                                    ((UserGalleryActivity) getContext()).userGalleryRvAdapter
                                            .notifyDataSetChanged();

                                    // update info number QA

                                    buttonQuickAlbum.setSelected(isAdd);
                                    // The checkmark means the photo is in the quick album and the
                                    // plus means it is not, matching the selected state set above.
                                    if (isAdd) {
                                        imageButtonQuickAlbumCheckmar.setImageResource(R.drawable.ic_checkmar);
                                    } else {
                                        imageButtonQuickAlbumCheckmar.setImageResource(R.drawable.ic_plus_al);
                                    }
                                    // update infomation QA
                                    if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                                        // Shows the current count in parentheses, e.g. "(7)"; this
                                        // is the same view that holds the max label in the other
                                        // mode.
                                        tvQuickAlbumMax.setText(String.format("(%s)", WZApplication.userInfo.filesInQuickAlbum.size()));
                                    }
                                }



                            }
            });
            layoutButtonsQuickAlbum.addView(buttonQuickAlbum);



            // set title txtMakeAQuickAlbum
            ((TextView) buttonQuickAlbum.findViewById(R.id.txtMakeAQuickAlbum)).setText(WZApplication.photographerInfo.txtMakeAQuickAlbum);

            // Three label modes. With the feature enabled, only the live count shows. Otherwise,
            // when min and max are both positive, the labels read label:number, e.g. "Min:20" and
            // "Max:60". Failing both, the counters are hidden.
            if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                tvQuickAlbumMin.setVisibility(INVISIBLE);
                tvQuickAlbumMax.setText(String.format("(%s)", WZApplication.userInfo.filesInQuickAlbum.size()));
            } else if (!(WZApplication.userInfo.quickAlbumButtonMin <= 0) && WZApplication.userInfo.quickAlbumButtonMax > 0) {
                String textMin = String.format(WZApplication.photographerInfo.txtmin + ":%d",  WZApplication.userInfo.quickAlbumButtonMin);
                String textMax = String.format(WZApplication.photographerInfo.txtmax + ":%d",  WZApplication.userInfo.quickAlbumButtonMax);

                tvQuickAlbumMin.setText(textMin); // "min"
                tvQuickAlbumMax.setText(textMax);
            } else {
                tvQuickAlbumMin.setVisibility(GONE);
                tvQuickAlbumMax.setVisibility(GONE);
            }
        }

        // Products are laid out two per row; the outer loop's i is advanced only by the inner
        // loop. Five products give rows of 2, 2 and 1.
        btnActions = new ArrayList<PhotoActionButton>();
		for (int i = 0; i < WZApplication.userInfo.products.size();) {

			// +) get total buttons can show next line
			int numButtons = Math.min(2, WZApplication.userInfo.products.size() - i);
			// The row layout comes from offsetting the resource id: one button uses item_buttons_2
			// itself, two use the id right after it.
			int layoutResourceId = R.layout.item_buttons_2+numButtons-1;
			View buttonsGroup = LayoutInflater.from(context).inflate(layoutResourceId, null);
			layoutButtons.addView(buttonsGroup);


			for (int k = 0; k < numButtons; ++k, ++i) {
				// Buttons are found the same way, by offsetting from btn_album_1 by their position
				// in the row.
				PhotoActionButton btn = (PhotoActionButton) buttonsGroup.findViewById(R.id.btn_album_1 + k);
				// The product index is stored as the tag; onClick's default branch reads it back
				// to find the product.
				btn.setTag(i);



				// Pill-shaped background: a 1px stroke in the font colour, the unselected fill and
				// a radius large enough to round the ends. setBackground exists only from API 16,
				// so older devices keep the default.
				GradientDrawable bacgroundDraw = new GradientDrawable();
				bacgroundDraw.setStroke(1, WZApplication.photographerInfo.scrollGalleryFont);
				bacgroundDraw.setColor(WZApplication.photographerInfo.scrollGalleryBtnNotSelect);
				bacgroundDraw.setCornerRadius(100);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackground(bacgroundDraw);
				}


                ProductInfo productInfo = WZApplication.userInfo.products.get(i);
                btn.setProductName(productInfo.name);
                btn.setTextColor(WZApplication.photographerInfo.scrollGalleryFont);
                if (productInfo.isMainProduct) {
                    btn.setIsMainProduct();
                }
				btn.setOnClickListener(this);
				btnActions.add(btn);
			}

		}

	}

	/**
	 * Binds this cell to one photo and can run again on the same view, so it sets each button's
	 * state from the globals rather than keeping earlier values. An out-of-range pair throws
	 * IndexOutOfBoundsException on the list lookup.
	 */
	public void setInfo(Pair<Integer, Integer> info, boolean isPhotographer) {
		this.photoPair = info;
		this.isPhotographer = isPhotographer;

        final String url;
        if (isPhotographer) {
            url = WZApplication.photographerInfo.images.get(info.first).files.get(info.second);
        } else {
            url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
        }
        String filename = Utils.urlToFileName(url);

        // onPrepareLoad first shows the small version through a second Picasso request and reveals
        // the spinner. A loaded full bitmap then replaces it, and a failure shows a grey fill;
        // both hide the spinner.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                image.setImageBitmap(bitmap);
                progressLoading.setVisibility(GONE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                image.setImageResource(android.R.color.darker_gray);
                progressLoading.setVisibility(GONE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Picasso.with(getContext())
                        .load(Utils.getSmallImageUrl(url))
                        .into(image);
                progressLoading.setVisibility(VISIBLE);
            }
        };
        Picasso.with(getContext()).load(url).into(target);



        // The display name keeps only the last path segment and then the text before its first
        // dot, so "wedding/img_001.jpg" becomes "img_001" and "wedding/a.b.jpg" becomes "a". A
        // name without a slash keeps its extension.
        if(filename.contains("/"))
        {
            String [] parse = filename.split("/");
            filename = parse[parse.length -1];
            if(filename.contains(".")){
                 parse = filename.split("\\.");
                filename = parse[0];

            }
        }
		tvName.setText(" " + filename);
        image.setTag(info);

        if (WZApplication.userInfo.hasFinishedSelection()) {
            btnMakeFavorite.setVisibility(GONE);
        } else {
            btnMakeFavorite.setVisibility(GONE);
        }

        // The heart icon reflects whether this exact pair is in favouriteImages.
        if (WZApplication.userInfo.favouriteImages.contains(info)) {
            btnMakeFavorite.setImageResource(R.drawable.ic_favorite_selected);
        }else {
            btnMakeFavorite.setImageResource(R.drawable.ic_favorite_not_selected);
        }


        final String finalFilename = filename;
        // Optimistic toggle: the favourites list and icon change first, an add plays a pop
        // animation, and the request runs afterwards. A failed request undoes the change.
        btnMakeFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final boolean isAdd = WZApplication.userInfo.favouriteImages.contains(info) ? false: true;
                if (isAdd) {
                    WZApplication.userInfo.favouriteImages.add(info);
                    btnMakeFavorite.setImageResource(R.drawable.ic_favorite_selected);
                } else {
                    WZApplication.userInfo.favouriteImages.remove(info);
                    btnMakeFavorite.setImageResource(R.drawable.ic_favorite_not_selected);
                }
                // Cancelling fires onAnimationCancel while the field still points at the old set,
                // so the button is restored to full size and opacity before any new animation
                // starts.
                if (favoriteRunningAnimatorSet != null) {
                    favoriteRunningAnimatorSet.cancel();
                    favoriteRunningAnimatorSet = null;
                }
                if (isAdd) {
                    // Shrinks to 10% and fades out over 150 ms together. The end listener then
                    // snaps the button back to full size and opacity, showing the new icon at
                    // normal size.
                    favoriteRunningAnimatorSet = new AnimatorSet();
                    favoriteRunningAnimatorSet.playTogether(
                            ObjectAnimator.ofFloat(btnMakeFavorite, "scaleX", 0.1f),
                            ObjectAnimator.ofFloat(btnMakeFavorite, "scaleY", 0.1f),
                            ObjectAnimator.ofFloat(btnMakeFavorite, "alpha", 0.0f)
                    );
                    favoriteRunningAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // Only the set still stored in the field may restore the button and
                            // clear the field.
                            if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animation)) {
                                btnMakeFavorite.setScaleX(1.0f);
                                btnMakeFavorite.setScaleY(1.0f);
                                btnMakeFavorite.setAlpha(1.0f);
                                favoriteRunningAnimatorSet = null;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animation)) {
                                btnMakeFavorite.setScaleX(1.0f);
                                btnMakeFavorite.setScaleY(1.0f);
                                btnMakeFavorite.setAlpha(1.0f);
                                favoriteRunningAnimatorSet = null;
                            }
                        }
                    });
                    favoriteRunningAnimatorSet.setDuration(150);
                    favoriteRunningAnimatorSet.start();
                }
                new AddRemoveProductFromToFavoriteTask(getContext(), isAdd, finalFilename, new AddRemoveProductFromToFavoriteTask.OnRequestListener() {
                    @Override
                    public void onResponse(boolean successRequest, int newFavoriteProductCount) {
                        // Only a failure is handled: the list entry and icon are flipped back to
                        // their state before the click. The count passed back is not used.
                        if (!successRequest) {
                            Log.e(TAG, "Add to favorite failed - " + finalFilename);
                            if (isAdd) {
                                WZApplication.userInfo.favouriteImages.remove(info);
                                btnMakeFavorite.setImageResource(R.drawable.ic_favorite_not_selected);
                            } else {
                                WZApplication.userInfo.favouriteImages.add(info);
                                btnMakeFavorite.setImageResource(R.drawable.ic_favorite_selected);
                            }
                        }
                    }
                }).execute();
                ((UserGalleryActivity) getContext()).updateAlbumBottomPreviewForFavoriteProduct(WZApplication.userInfo.favouriteImages.size());
            }
        });

		String albumName = "";

        // strip the file name, keep the album path
        String albumUrl = url.substring(0, url.lastIndexOf('/'));
        // The album is the url up to its last slash, percent-decoded, so
        // "base/Wedding%20Day/img.jpg" gives "base/Wedding Day". A url without any slash makes the
        // substring call throw.
        albumName = Uri.decode(albumUrl);

		// This decision for the bound image overrides the folder check done at construction.
		if (WZApplication.userInfo.isShowImage(albumName)) {
			btnShare.setVisibility(VISIBLE);
		} else {
			btnShare.setVisibility(GONE);
		}

		if (WZApplication.userInfo.disableShare == true) {
			btnShare.setVisibility(GONE);
		}

        // Product buttons are hidden for photographer images and once the user has finished
        // selecting.
        layoutButtons.setVisibility(isPhotographer || WZApplication.userInfo.hasFinishedSelection() ? GONE : VISIBLE);
        layoutButtonsQuickAlbum.setVisibility(WZApplication.userInfo.quickAlbumEnable ? VISIBLE : GONE);

        this.findViewById(R.id.tv_head).setVisibility(isPhotographer ? GONE : VISIBLE);

		if (!isPhotographer) {
			// Relies on products having the same size and order as when the buttons were built in
			// initWithContext.
			for (int i = 0; i < btnActions.size(); ++i) {

				PhotoActionButton btn = btnActions.get(i);

				boolean isSelected = WZApplication.userInfo.products.get(i).images
						.contains(info);
				btn.setSelected(isSelected);

				GradientDrawable bacgroundDraw = new GradientDrawable();
				bacgroundDraw.setStroke(1,
						WZApplication.photographerInfo.scrollGalleryFont);
				bacgroundDraw.setColor(WZApplication.photographerInfo.scrollGalleryBtnNotSelect);
				bacgroundDraw.setCornerRadius(100);

				// Selected products get the selected fill and a visible count badge; the badge
				// number is the product's total image count, not a per-photo value.
				if (WZApplication.userInfo.products.get(i).images.contains(info)) {
					bacgroundDraw
							.setColor(WZApplication.photographerInfo.scrollGalleryBtnSelect);
					btn.setVisibleCount(true);
				} else {
					bacgroundDraw
							.setColor(WZApplication.photographerInfo.scrollGalleryBtnNotSelect);
					btn.setVisibleCount(false);
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

					btn.setBackground(bacgroundDraw);
				}
				btn.setProductCount(WZApplication.userInfo.products.get(i).images
						.size());

			}
		}


        // see for QuickAlbum
        String file = GlobalFunc.decodeUrl(url
                .substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length())).trim();
        // file, from the statement above, is the url with as many characters cut off the front as
        // the encoded base url has, then decoded and trimmed. Any quick album entry containing it
        // marks the photo as included.
        boolean isFileExistedInQuickAlbum = false;
        for (String fileName: WZApplication.userInfo.filesInQuickAlbum) {
            if (fileName.contains(file)) {
                isFileExistedInQuickAlbum = true;
                break;
            }
        }
        // The quick album views exist only if quickAlbumEnable was true when this view was
        // constructed.
        if (buttonQuickAlbum != null && imageButtonQuickAlbumCheckmar != null) {
            if (isFileExistedInQuickAlbum) {
                buttonQuickAlbum.setSelected(true);
                imageButtonQuickAlbumCheckmar.setImageResource(R.drawable.ic_checkmar);
            } else {
                buttonQuickAlbum.setSelected(false);
                imageButtonQuickAlbumCheckmar.setImageResource(R.drawable.ic_plus_al);
            }
        }
        if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            tvQuickAlbumMax.setText(String.format("(%s)", WZApplication.userInfo.filesInQuickAlbum.size()));
        }

	}

	/**
	 * Only stores the two values on this view.
	 */
	public void setAddedInfo(boolean isAdded, int position) {
		this.isAdded = isAdded;
		this.position = position;
	}

	public void shareImage(String file, String remoteURL) {
		Log.e("remoteURL", "" + remoteURL);
		sharefile = file;
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/*");
		List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(sharingIntent, 0);

		// Display the list
		final ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(
				getContext(), resInfo.toArray());
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		builder.setTitle("Share with ... ");
		builder.setAdapter(objShareIntentListAdapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {

					}
				});
		alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View view) {
		// The default branch covers the product buttons, so any other view routed here must carry
		// an Integer tag or the cast throws.
		switch (view.getId()) {
		case R.id.btn_share:
            onClickShare();
			break;
        case R.id.btn_print_me:
            // Print uses the bound photo's full path; the title is the text after its last slash.
            String filePath = (isPhotographer ? WZApplication.photographerInfo.images : WZApplication.userInfo.images).get(photoPair.first).files.get(photoPair.second);
            String title = filePath.substring(filePath.lastIndexOf('/') + 1);
            UserGalleryActivity activityNow = (UserGalleryActivity) getContext();
            activityNow.goToShopPrint(filePath, title);
            break;
		default:
            int index = (Integer) view.getTag();
			onProductItemClick(index);
			break;
		}
	}

    /**
     * Toggles the bound photo in one product. It enforces the per-product limit on adds, updates
     * the shared list and this button, and may prompt the user to finish selecting.
     */
    public void onProductItemClick(int index) {
        ProductInfo product = WZApplication.userInfo.products.get(index);
        final long folderKey = product.id;

        final boolean isAdd = !product.images.contains(photoPair);

        final String title = product.name;
        // Only adds are limited. With a limit of 30 and 30 images already chosen, the toast shows
        // the text with {n} replaced by 30 and nothing changes.
        if (isAdd && WZApplication.userInfo.isLimited()) {
            int maxNum = product.limit;
            if (product.images.size() >= maxNum) {
                Toast.makeText(getContext(), title + " " + WZApplication.photographerInfo.txtIsLimitedToXPhotos.replace("{n}", "" + maxNum), Toast.LENGTH_LONG).show();
                return;
            }
        }

        String fileUrl = Utils.getUrl(WZApplication.userInfo, photoPair);
        final String fileName = Utils.urlToFileName(fileUrl);

        // Fire-and-forget: with a null listener, the local list changes whatever the server
        // answers.
        new AddRemoveProductTask(getContext(), isAdd, fileName, folderKey, false, null).execute();
        if (isAdd) {
            product.images.add(photoPair);
        } else {
            product.images.remove(photoPair);
        }
        ((UserGalleryActivity) getContext()).isMenuRefresh = true;
        ((UserGalleryActivity) getContext()).userGalleryRvAdapter
                .notifyDataSetChanged();
        // Product index and button index line up because both follow userInfo.products order.
        PhotoActionButton btn = btnActions.get(index);
        btn.setSelected(isAdd);
        GradientDrawable bacgroundDraw = new GradientDrawable();
        bacgroundDraw.setStroke(1,
                WZApplication.photographerInfo.scrollGalleryFont);

        if (isAdd) {
            bacgroundDraw
                    .setColor(WZApplication.photographerInfo.scrollGalleryBtnSelect);
            btn.setVisibleCount(true);
        } else {
            bacgroundDraw
                    .setColor(WZApplication.photographerInfo.scrollGalleryBtnNotSelect);
            btn.setVisibleCount(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            btn.setBackground(bacgroundDraw);
        }

        btn.setProductCount(product.images.size());
        int imageCount = product.images.size();


        // Prompts when the count equals the limit, or when remindImageCount is nonzero and the gap
        // to the limit is a multiple of it; the nonzero check comes first, avoiding a division by
        // zero. With limit 30 and remind 10 this holds at 20, 30 and 40, and on removals too,
        // since isAdd is not checked.
        if (imageCount == product.limit || (WZApplication.userInfo.remindImageCount != 0 && (imageCount - product.limit) % WZApplication.userInfo.remindImageCount == 0)) {
            if (WZApplication.userInfo.isFeatureNormalSelectionEnable() && WZApplication.userInfo.isAbleToFinishSelection()) {
                ((BaseActivity) getContext()).showNormalFinishSelectionConfirmationDlg();
            }
            // Both confirmation dialogs can show on the same click if both features are on and
            // both checks pass.
            if (WZApplication.userInfo.isFeatureMoodBoardEnable() && WZApplication.userInfo.isAbleToGoToDesignAlbumScreen()) {
                ((BaseActivity) getContext()).showMoodboardFinishSelectionConfirmationDlg();
            }
        }
        if (WZApplication.userInfo.isFeatureMoodBoardEnable()  || WZApplication.userInfo.isFeatureQuickAlbumEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
            // Only the main product drives the scrollable preview and the bottom counter in the
            // activity.
            if (product.isMainProduct) {
                Pair<Integer, Integer> toPair = new Pair<Integer, Integer>(photoPair.first, photoPair.second);
                ((UserGalleryActivity)getContext()).updateScrollableImagePreview(WZApplication.userInfo.images.get(toPair.first).files.get(toPair.second), isAdd);
                ((UserGalleryActivity)getContext()).updateAlbumBottomPreviewForMainProduct(product.images.size());
            }
        }
    }
    /**
     * Opens a dialog with a JavaScript-enabled WebView on the share login page. The page reports
     * the outcome through alert(), which MyWebChromeClient.onJsAlert turns into a stored token.
     */
    private void showLoginDialog()
    {

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fbwebview);

        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);

        web_fblogin = (WebView)dialog.findViewById(R.id.web_fblogin);
        web_fblogin.getSettings().setJavaScriptEnabled(true);
        web_fblogin.getSettings().setLoadWithOverviewMode(true);
        web_fblogin.getSettings().setUseWideViewPort(true);
        web_fblogin.setWebViewClient(new MyWebViewClient());
        web_fblogin.setWebChromeClient(new MyWebChromeClient());
        web_fblogin.addJavascriptInterface(new JavaScriptInterface(getContext()), "Android");
        // The javascript: reload is issued before history, cache and cookies are cleared and the
        // login page is loaded.
        web_fblogin.loadUrl("Javascript:window.location.reload( true )");
        web_fblogin.clearHistory();
        web_fblogin.clearCache(true);
        // Removes every WebView cookie in the app, so the login page cannot reuse an earlier
        // session.
        CookieManager.getInstance().removeAllCookie();
        web_fblogin.loadUrl(LOGIN_ORIGIN + "api/share/login.php");
        dialog.show();
    }

    /**
     * Registered in the login WebView under the name Android; its one method has an empty body.
     */
    public class JavaScriptInterface
    {
        Context mContext;

        JavaScriptInterface(Context c)
        {
            mContext = c;
        }

        public void closeMyActivity()
        {}
    }

    private class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // Alerts from any page outside the login origin are confirmed and ignored without
            // reading the message.
            if (url == null || !url.startsWith(LOGIN_ORIGIN)) {
                result.confirm();
                return true;
            }
            // the alert message carries the access token, so only the url is logged
            Log.e("ShareLogin",""+url);
            try {
                JSONObject job =  new JSONObject(message);

                if(job.getString("result").equalsIgnoreCase("success"))
                {
                    Toast.makeText(getContext(),"login successfully.",Toast.LENGTH_SHORT).show();
                    // The token is committed under "token"; ShareIntent checks that key to decide
                    // between uploading and showing this login again.
                    storeStateOfString(mediaPrefs, "token", job.getString("accessToken"));
                } else{
                    Toast.makeText(getContext(),"please try again letter.",Toast.LENGTH_SHORT).show();
                }

                // Spinner, login dialog and share chooser close after any parsed result. A JSON
                // error skips this and leaves them open.
                progressBar.setVisibility(View.GONE);
                dialog.dismiss();
                alert.dismiss();
            } catch (JSONException e) {

                e.printStackTrace();
            }
            result.confirm();
            return true;
        }
    }

    private class MyWebViewClient extends WebViewClient
    {

        /**
         * A link to one fixed host is left to the WebView by returning false; every other url is
         * loaded into this same WebView by hand. Either way navigation stays inside the dialog.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Uri uri = Uri.parse(url);
            if(uri.getHost().equals("demo.mysamplecode.com"))
            {
                return false;
            }

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {



        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            System.out.println("on finish");
        }

    }
    /**
     * Runs when a row in the share chooser is tapped. A logged-in user choosing an app whose label
     * contains "Facebook" gets a server upload, or the login dialog first if no token is stored.
     * Any other choice sends the downloaded file straight to the chosen app.
     */
    protected void ShareIntent(CharSequence appTitle, ResolveInfo info) {
        if (appTitle.toString().contains("Facebook") && WZApplication.userInfo.isLogined()) {
            alert.dismiss();
            if (mediaPrefs.getString("token", "").length() == 0) {
                showLoginDialog();
            } else {
                progress = new ProgressDialog(getContext());

                progress.setTitle("Loading");
                progress.setMessage("Wait while loading...");
                progress.show();
                // "0" is sent when no album key is stored yet; a successful upload stores the key
                // it returns, so later uploads reuse that album.
                String albumID = "0";
                if (!WZApplication.userInfo.getfacebookAlbumKey().equalsIgnoreCase("")) {
                    albumID = WZApplication.userInfo.getfacebookAlbumKey();
                }

                new putImageTask(getContext(), mediaPrefs.getString("token", ""), sharefile, albumID, new putImageTask.onGetInfoListener2() {
                    @Override
                    public void onGetInfo(ShareImageInfo shareInfo) {
                      progress.dismiss();

                        if (shareInfo == null) {
                            Toast.makeText(getContext(), "Failed to upload ", Toast.LENGTH_SHORT).show();
                        } else {
                            // A failure reply shows the server's message and reopens the login so
                            // a new token can be stored.
                            if (shareInfo.result.equalsIgnoreCase("failure")) {
                                Toast.makeText(getContext(), "Fail " + shareInfo.message, Toast.LENGTH_SHORT).show();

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
        } else {
            // For logged-in users the chosen app's label is also reported through
            // putImageTaskWhatsup before the intent is sent.
            if (WZApplication.userInfo.isLogined()) {
		new putImageTaskWhatsup(getContext(), appTitle.toString()).execute();
            }
            // The file shared is the local downloaded copy of sharefile, passed as a file Uri.
            String sharePath =  GlobalFunc.getDownloadFilePath(sharefile);
            Log.e("imagepath", sharePath + "   \n" + Uri.fromFile(new File(sharePath)));
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            // setPackage sends the intent straight to the app the user picked instead of opening
            // the system chooser again.
            share.setPackage(info.activityInfo.packageName);
            share.setType("image/*");

            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharePath)));
            share.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.shareText);
            share.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText);
            getContext().startActivity(share);
        }

    }
    /**
     * Each row shows the app's label and icon from its ResolveInfo. Tapping the row or the label
     * calls ShareIntent with the shown label, which that method checks for "Facebook".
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
			View rowView = inflater.inflate(R.layout.social_share, null, true);

			final TextView shareName = (TextView) rowView
					.findViewById(R.id.shareName);
			ImageView imageShare = (ImageView) rowView
					.findViewById(R.id.shareImage);

			shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo
					.loadLabel(context.getPackageManager()).toString());
			imageShare.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo
					.loadIcon(context.getPackageManager()));

			rowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareIntent(shareName.getText(), ((ResolveInfo) items[position]));
				}

			});


			shareName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareIntent(shareName.getText(), ((ResolveInfo) items[position]));
				}

			});

			return rowView;
		}

	}

    /**
     * Writes one string with commit(), which saves synchronously; its boolean result is ignored.
     */
    public void storeStateOfString(SharedPreferences mediaPrefs, String prefsKeys,
                                   String prefsValue) {
        SharedPreferences.Editor prefEditor = mediaPrefs.edit();
        prefEditor.putString(prefsKeys, prefsValue);
        prefEditor.commit();

    }
    /**
     * Same as storeStateOfString but for a long value.
     */
    public void storeStateOfLong(SharedPreferences mediaPrefs, String prefsKeys,
                                 long prefsValue) {
        SharedPreferences.Editor prefEditor = mediaPrefs.edit();
        prefEditor.putLong(prefsKeys, prefsValue);
        prefEditor.commit();

    }

    /**
     * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the default
     * locale and time zone; 90,000 ms with "HH:mm" gives "00:01" in a UTC zone.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
    /**
     * Set by shareImage and read by ShareIntent; stays empty until shareImage has run on this
     * view.
     */
    private String sharefile ="";
      /**
       * The share button does not use the in-view chooser; it opens
       * UserGalleryForShareImageActivity with the bound photo's path.
       */
      public void onClickShare() {
        String filePath = (isPhotographer ? WZApplication.photographerInfo.images : WZApplication.userInfo.images).get(photoPair.first).files.get(photoPair.second);
        getContext().startActivity(UserGalleryForShareImageActivity.newIntent(getContext(), filePath));
    }
}
