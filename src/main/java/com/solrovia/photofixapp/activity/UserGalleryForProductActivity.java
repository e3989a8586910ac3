/*
 * Lets a logged-in user pick a number of their own gallery images for a product and put the
 * product in the cart. onCreate reads the product id, selection limits, options JSON and price
 * from the intent or saved state, and each onResume rebuilds a flat list of (group, file) index
 * pairs with a fresh grid adapter. The adapter's tap and check listeners keep the shared
 * checkedPositions set of list indices and the "selected" counter in step. On add to cart, a
 * single pick may first go through ImageCroppingActivity. The order is then built as JSON and sent
 * by GetPropertiesTask followed by SaveProductInCartTask, and the cart screen opens.
 */
package com.solrovia.photofixapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ColorItem;
import com.solrovia.photofixapp.entity.OptionInfo;
import com.solrovia.photofixapp.entity.OptionPriceInfo;
import com.solrovia.photofixapp.network.GetPropertiesTask;
import com.solrovia.photofixapp.network.SaveProductInCartTask;
import com.solrovia.photofixapp.utils.MyLog;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGalleryForProductActivity extends BaseActivity {

    /**
     * Intent extra keys; the product id, min, max, options and total price keys also key the
     * saved-instance bundle.
     */
    public static final String EXTRA_PRODUCT_ID = "com.solrovia.photofixapp.activity.UserGalleryForProductActivity.EXTRA_PRODUCT_ID";
    public static final String EXTRA_NEED_CROPPING = "com.solrovia.photofixapp.activity.UserGalleryForProductActivity.EXTRA_NEED_CROPPING";
    public static final String EXTRA_CROPPING_PROPERTIES = "com.solrovia.photofixapp.activity.UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES";
    public static final String EXTRA_MIN_VAL = "com.solrovia.photofixapp.activity.UserGalleryForProductActivity.EXTRA_MIN_VAL";
    public static final String EXTRA_MAX_VAL = "com.solrovia.photofixapp.activity.UserGalleryForProductActivity.EXTRA_MAX_VAL";
    public static final String EXTRA_JSON_OPTIONS = "com.solrovia.photofixapp.activity.UserGalleryForProductActivity.EXTRA_JSON_OPTIONS";
    public static final String EXTRA_TOTAL_PRICE = "com.solrovia.photofixapp.activity.UserGalleryForProductActivity.EXTRA_TOTAL_PRICE";

    /**
     * Request code matched in onActivityResult to pick up the crop rectangle and final price.
     */
    private static final int REQUEST_CROPPING_IMAGE = 1;

    TopNavigationBar topNavigationBar;
    private RecyclerView mProductsRecyclerView;
    private TextView textSelectDescription;
    private TextView textSelectedValue;
    private Spinner spinnerFolder;
    private Button btnSelectAll;
    /**
     * Each pair is (index into userInfo.images, index into that entry's files); a pair's list
     * index is its grid position and what checkedPositions stores.
     */
    private List<Pair<Integer, Integer>> listImages;

    /**
     * Inclusive bounds on how many images must be checked; a max of 0 is replaced by the image
     * count in refreshGallery.
     */
    private int mMinValue;
    private int mMaxValue;
    private long mProductId;
    private String mSelectedDescription;
    private String mSelectedDescriptionHtmlFormat;
    private String mSelectedText;
    /**
     * Both cropping settings come from the intent on every creation and are not put in the saved
     * bundle.
     */
    private boolean mNeedCropping;
    private int mCroppingProperties;
    private String mOptions;
    private double mTotalPrice;
    /**
     * Grid positions currently checked. A set ignores duplicate adds, and HashSet gives no
     * guaranteed iteration order for the pictures sent.
     */
    @NonNull
    private Set<Integer> checkedPositions = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (WZApplication.photographerInfo.isEnglishVersion()) {
            setContentView(R.layout.activity_gallery_for_product);
        } else {
            setContentView(R.layout.activity_gallery_for_product_rtl);
        }

        // Without a logged-in user there are no images to list, so the flow starts over instead.
        if (WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {

            // A first launch reads the caller's extras; a recreation reads the values
            // onSaveInstanceState stored under the same keys.
            if (savedInstanceState == null) {
                // -1 is the "no product id" marker checked just below.
                mProductId = getIntent().getLongExtra(EXTRA_PRODUCT_ID, -1);
                mMinValue = getIntent().getIntExtra(EXTRA_MIN_VAL, 0);
                mMaxValue = getIntent().getIntExtra(EXTRA_MAX_VAL, 0);
                mOptions = getIntent().getStringExtra(EXTRA_JSON_OPTIONS);
                mTotalPrice = getIntent().getDoubleExtra(EXTRA_TOTAL_PRICE, 0);
            } else {
                mProductId = savedInstanceState.getLong(EXTRA_PRODUCT_ID);
                mMinValue = savedInstanceState.getInt(EXTRA_MIN_VAL);
                mMaxValue = savedInstanceState.getInt(EXTRA_MAX_VAL);
                mOptions = savedInstanceState.getString(EXTRA_JSON_OPTIONS);
                mTotalPrice = savedInstanceState.getDouble(EXTRA_TOTAL_PRICE, 0);
            }

            mNeedCropping = getIntent().getBooleanExtra(EXTRA_NEED_CROPPING, false);
            mCroppingProperties = getIntent().getIntExtra(EXTRA_CROPPING_PROPERTIES, 0);

            if (mProductId == -1) {
                finish();
            }

            // A format whose %s takes the checked count, e.g. 3 gives "<b>label:</b> 3" rendered
            // through Html.fromHtml.
            mSelectedText = WZApplication.photographerInfo.isEnglishVersion() ? "<b>" + WZApplication.photographerInfo.txtSelected + ":</b> %s" : "<b>" + WZApplication.photographerInfo.txtSelected + ":</b> %s";
            topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);

            textSelectDescription = (TextView) findViewById(R.id.text_select_description);
            textSelectedValue = (TextView) findViewById(R.id.text_selected_value);
            mProductsRecyclerView = (RecyclerView) findViewById(R.id.folder_grid);
            btnSelectAll = (Button) findViewById(R.id.button_select_all);
            btnSelectAll.setText(WZApplication.photographerInfo.txtAll);


            // The adapter is only set in refreshGallery from onResume, hence the null check before
            // delegating to selectAll.
            btnSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecyclerView.Adapter adapter = mProductsRecyclerView.getAdapter();
                    if (adapter != null) {
                        GalleryRecyclerViewAdapter galleryadapter = (GalleryRecyclerViewAdapter) adapter;
                        galleryadapter.selectAll();
                    }
                }
            });

            spinnerFolder = (Spinner) findViewById(R.id.spinner_folder);

            Button btnAddToCart = (Button) findViewById(R.id.btn_add_cart);
            btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);

            // Two-column vertical grid.
            mProductsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

            initLayout();
        } else {
            startOver();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the five values onCreate restores; the cropping flags and checked positions are
        // not kept here.
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_PRODUCT_ID, mProductId);
        outState.putInt(EXTRA_MIN_VAL, mMinValue);
        outState.putInt(EXTRA_MAX_VAL, mMaxValue);
        outState.putString(EXTRA_JSON_OPTIONS, mOptions);
        outState.putDouble(EXTRA_TOTAL_PRICE, mTotalPrice);
    }

    /**
     * Rebuilds the image list and adapter from userInfo.images. Entries with 2 and 1 files give
     * [(0,0),(0,1),(1,0)] at positions 0 to 2. With max 0 this also sets mMaxValue to 3. Then
     * {min}/{max} in the description template are filled twice: plain for toasts, bold for the
     * label.
     */
    private void refreshGallery() {

        listImages = new ArrayList<>();

        for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
            for (int k = 0; k < WZApplication.userInfo.images.get(i).files.size(); k++) {
                listImages.add(Pair.create(i, k));
            }
        }
        // 0 means no upper bound was given, so every listed image may be chosen; the replaced
        // value is then saved with the state.
        if (mMaxValue == 0) {
            mMaxValue = listImages.size();
        }
        mSelectedDescription = WZApplication.photographerInfo.txtselectUpFrom.replace("{min}","" + mMinValue).replace("{max}","" + mMaxValue);
        mSelectedDescriptionHtmlFormat = WZApplication.photographerInfo.txtselectUpFrom.replace("{min}","<b>" + mMinValue + "</b>").replace("{max}","<b>" + mMaxValue + "</b>");

        textSelectDescription.setText(Html.fromHtml(mSelectedDescriptionHtmlFormat));
        // The counter label restarts at 0 because a new adapter is attached below.
        textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, 0)));


        mProductsRecyclerView.setAdapter(new GalleryRecyclerViewAdapter(getActivity(), listImages));
    }

    /**
     * Mirrors the back and drawer icons for the right-to-left layout, gives the folder spinner a
     * single fixed entry, then runs the base class's top-left handler once.
     */
    public void initLayout() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow,  WZApplication.photographerInfo.titleFontColor);
        }
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, new String[]{"Select folder..."});
        spinnerFolder.setAdapter(adapter);

        onTopLeftClick(null);
    }

    /**
     * The right icon closes this screen.
     */
    @Override
    public void onTopRightClick(View view) {
        finish();
    }

    /**
     * Runs after onCreate and again on every return, e.g. from the cropping screen, so the gallery
     * and adapter are rebuilt each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        application.handleScreenTrackingAnalytics("UserGalleryForProductActivity");

        refreshGallery();
    }

    /**
     * Only a successful crop result is handled; its rectangle becomes the croppingData object and
     * its finalPrice replaces mTotalPrice for the order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CROPPING_IMAGE:
                    int imageWidth = data.getIntExtra("width", 0);
                    int imageHeigth = data.getIntExtra("height", 0);
                    int fromX = data.getIntExtra("fromX", 0);
                    int fromY = data.getIntExtra("fromY", 0);
                    double finalPrice = data.getDoubleExtra("finalPrice", 0);

                    // Keys x, y, width and height carry the crop origin and size read from the
                    // result extras, each 0 when absent.
                    JSONObject cropping = new JSONObject();

                    try {
                        cropping.put("x", fromX);
                        cropping.put("y", fromY);
                        cropping.put("width", imageWidth);
                        cropping.put("height", imageHeigth);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    addToCart(cropping, finalPrice);
                    break;
            }
        }
    }

    /**
     * Has the signature of a layout click handler. The count must lie in [min, max]: with min 1
     * and max 5, three picks pass and zero shows the plain description toast. Exactly one pick
     * with cropping enabled goes to the cropping screen first. Any other valid count goes straight
     * to addToCart with no crop and mTotalPrice.
     */
    public void onAddToCart(View view) {
        int checkedSize = checkedPositions.size();
        if (checkedSize >= mMinValue && checkedSize <= mMaxValue) {
            if (mNeedCropping && checkedSize == 1) {
                String pictureUrl = "";
                // With exactly one element the iterator yields the single checked position.
                if (checkedPositions.iterator().hasNext()) {
                    int checkedPosition = checkedPositions.iterator().next();
                    Pair<Integer, Integer> info = listImages.get(checkedPosition);
                    pictureUrl = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                }

                Intent intent = new Intent(this, ImageCroppingActivity.class);
                intent.putExtra("image", pictureUrl);
                intent.putExtra("croppingProperty", mCroppingProperties);
                intent.putExtra("productId", mProductId);
                intent.putExtra("positionProduct", 0);
                // The cropping screen gets the starting price and returns a finalPrice that
                // onActivityResult forwards.
                intent.putExtra("startPrice", mTotalPrice);

                startActivityForResult(intent, REQUEST_CROPPING_IMAGE);
            } else {
                addToCart(null, mTotalPrice);

            }
        } else {
            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The result of GetPropertiesTask (options, values, colors, price) goes unused; its callback
     * only builds the order JSON and then runs SaveProductInCartTask. checkedSize is read before
     * the async call starts.
     */
    private void addToCart(final JSONObject croppingData, final double finalPrice) {
        final int checkedSize = checkedPositions.size();
        new GetPropertiesTask(getActivity(), mProductId, true, new GetPropertiesTask.OnGetPropertieslistener() {
            @Override
            public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> values, ColorItem colors, double price) {
                JSONObject data = new JSONObject();
                try {
                    data.put("uguid", WZApplication.userInfo.GUID);
                    // The id is sent as a decimal string, not a number.
                    data.put("productID", String.format("%d", mProductId));
                    data.put("count", 1);
                    data.put("totalPrice", finalPrice);
                    data.put("variant", "{}");

                    // mOptions is a JSON object string from the caller. A parse failure jumps to
                    // the catch below, and the request still goes out with the fields put so far.
                    if (mOptions != null) {
                        data.put("options", new JSONObject(mOptions));
                    }

                    // One pick is sent as the string "picture". Any other count, including zero,
                    // sends "pictures" as a string: the JSONArray text wrapped in braces, so
                    // ["a","b"] becomes {["a","b"]}.
                    if (checkedSize == 1) {
                        String pictureUrl = "";
                        if (checkedPositions.iterator().hasNext()) {
                            int checkedPosition = checkedPositions.iterator().next();
                            Pair<Integer, Integer> info = listImages.get(checkedPosition);
                            pictureUrl = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                            data.put("picture", pictureUrl);
                        }
                    } else {
                        JSONArray listPictures = new JSONArray();

                        for (Integer checkedPosition : checkedPositions) {
                            Pair<Integer, Integer> info = listImages.get(checkedPosition);
                            String pictureUrl = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                            listPictures.put(pictureUrl);
                        }

                        data.put("pictures", "{" + listPictures.toString() + "}");
                    }

                    if (croppingData != null) {
                        data.put("croppingData", croppingData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SaveProductInCartTask task = new SaveProductInCartTask(getActivity(), data, true, new SaveProductInCartTask.OnSaveProductInCartListner() {
                    @Override
                    public void OnSaveProductInCart(boolean success) {

                        application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart",
                                String.format("ProductID: %s Price:%.2f", "" + mProductId, mTotalPrice));
                        finish();
                        Intent intent = new Intent(getActivity(), UserCartActivity.class);
                        startActivity(intent);
                    }
                });
                task.execute();
            }

        }).execute();
    }

    /**
     * Inner adapter sharing the activity's checkedPositions, mMaxValue, counter label and toast
     * text; its list is the same object refreshGallery built.
     */
    private class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context mContext;
        private final List<Pair<Integer, Integer>> listImages;

        public GalleryRecyclerViewAdapter(Context context, List<Pair<Integer, Integer>> listImages) {
            this.mContext = context;
            this.listImages = listImages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_product_gallery, parent, false);

            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(listImages.get(position));
        }

        @Override
        public int getItemCount() {
            // A missing list shows an empty grid.
            return listImages == null ? 0 : listImages.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the item id.
            return position;
        }

        /**
         * Toggles the whole list when it fits under the max. With 4 images, max 4 and 2 checked,
         * every index is added; pressing again when all 4 are checked clears them. Above the max
         * only the description toast shows. notifyDataSetChanged rebinds visible rows so their
         * checkboxes follow the set.
         */
        public void selectAll() {
            if (listImages.size() <= mMaxValue) {
                if (checkedPositions.size() == listImages.size()) {
                    checkedPositions.clear();
                } else {
                    int size = listImages.size();
                    for (int i = 0; i < size; i++) {
                        checkedPositions.add(i);
                    }
                }

                notifyDataSetChanged();

            } else {
                Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Holds one grid cell. The checkbox's change listener is the only place that edits
         * checkedPositions; the click listeners only guard the max.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivImage;
            private final CheckBox checked;
            private final View layoutContainer;

            public ViewHolder(View itemView) {
                super(itemView);

                ivImage = (ImageView) itemView.findViewById(R.id.image_view);
                checked = (CheckBox) itemView.findViewById(R.id.checkbox);
                layoutContainer = itemView.findViewById(R.id.layout_container);

                // A tap on the image toggles the checkbox, except that an unchecked image cannot
                // be added once the max is reached: with max 2 and two checked, a third tap only
                // shows the toast.
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checked.isChecked() && checkedPositions.size() >= mMaxValue) {
                            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
                        } else {
                            checked.setChecked(!checked.isChecked());
                        }
                    }
                });

                // A direct tap on a CompoundButton toggles it, firing the change listener, before
                // the click listener runs. The position is therefore already in the set: with max
                // 2, a third check makes the size 3, so it is unchecked again and the size returns
                // to 2.
                checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checked.isChecked() && checkedPositions.size() > mMaxValue) {
                            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
                            checked.setChecked(false);
                        }
                    }
                });

                checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            checkedPositions.add(getAdapterPosition());
                            layoutContainer.setBackgroundResource(R.drawable.green_border_rectangle_selected_images);
                        } else {
                            checkedPositions.remove(getAdapterPosition());
                            layoutContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }

                        textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, checkedPositions.size())));
                    }
                });
            }

            /**
             * Holders are recycled, so the checkbox is set from checkedPositions for the current
             * position instead of keeping the previous item's state. setChecked only fires the
             * change listener when the state actually changes.
             */
            public void bind(Pair<Integer, Integer> info) {

                String url = WZApplication.userInfo.images.get(info.first).files.get(info.second);

                int pos = url.lastIndexOf(".");
                url = url.substring(0, pos) + url.substring(pos);
                MyLog.d("Image = %s", url);
                // The (group, file) pair is kept on the cell view as its tag.
                itemView.setTag(info);

                // Picasso loads the image asynchronously with a transparent placeholder, so a
                // recycled cell does not show the previous image while loading.
                Picasso.with(mContext)
                        .load(url)
                        .placeholder(android.R.color.transparent)
                        .into(ivImage);

                if (checkedPositions.contains(getAdapterPosition())) {
                    checked.setChecked(true);
                } else {
                    checked.setChecked(false);
                }
            }

        }
    }
}
