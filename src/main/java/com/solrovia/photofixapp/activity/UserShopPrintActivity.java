/*
 * Lists print products by category so the user can add one, usually with a chosen photo, to the
 * cart. onCreate checks the login, reads the extras and builds the list before starting the
 * category fetch. Each category response loads one category's products into productList, which
 * ShopPrintListAdapter renders as rows with an image pager, price and option spinners. Option
 * choices are kept as a JSON object in each row's properties tag, and prices are cached per
 * product in combinePriceArrays. Add to Cart saves straight away, or goes to a cropping or gallery
 * screen first, and a successful save finishes this screen and opens the cart.
 */
package com.solrovia.photofixapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.adapter.CategoryAdapter;
import com.solrovia.photofixapp.adapter.ColorAdapter;
import com.solrovia.photofixapp.adapter.OptionAdapter;
import com.solrovia.photofixapp.entity.CategoryInfo;
import com.solrovia.photofixapp.entity.ColorItem;
import com.solrovia.photofixapp.entity.OptionInfo;
import com.solrovia.photofixapp.entity.OptionPriceInfo;
import com.solrovia.photofixapp.entity.OptionValueInfo;
import com.solrovia.photofixapp.entity.Product;
import com.solrovia.photofixapp.network.GetProductCategoriesByGroupTask;
import com.solrovia.photofixapp.network.GetProductCategoriesQuickAlbumTask;
import com.solrovia.photofixapp.network.GetProductCategroiesTask;
import com.solrovia.photofixapp.network.GetProductsTask;
import com.solrovia.photofixapp.network.GetProductsWithFilterForQuickAlbumTask;
import com.solrovia.photofixapp.network.GetPropertiesTask;
import com.solrovia.photofixapp.network.SaveProductAndPicInCartTask;
import com.solrovia.photofixapp.network.SaveProductInCartTask;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.AspectImageView;
import com.solrovia.photofixapp.view.GoogleProgressBar;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that runs in one of three modes, picked from the intent: quick album, group (a group or
 * category id is set) or plain. The mode decides which server tasks load categories and products,
 * whether products are filtered by photo orientation, and where Add to Cart leads.
 */
public class UserShopPrintActivity extends BaseActivity implements OnClickListener {
	ShopPrintListAdapter shopPrintListAdapter;
	ListView lvProducts;
	RelativeLayout btnBottomLayout;
	TextView tvPictureName;
	AspectImageView ivSelected;
	TopNavigationBar topNavigationBar;
	RecyclerView listCategories;
	CategoryAdapter mCategoryAdapter;
	/**
	 * Photo path from the "image" extra. It is loaded into the preview and sent as the cart's
	 * picture; when it is null the bottom bar is hidden.
	 */
	String selectedPhoto;
	private static final int REQUEST_CROPPING_IMAGE = 1;
	/**
	 * Nonzero only when EXTRA_GROUP_ID was passed. Together with mCategoryId it turns off
	 * orientation filtering, asks for full product info and sends Add to Cart to the product
	 * gallery screen.
	 */
	private long mGroupId;
	private long mCategoryId;
	/**
	 * Options JSON captured on the last Add to Cart tap, so that onActivityResult can still send
	 * it with the crop data once the cropping screen returns.
	 */
	private JSONObject mCurrentOptionRequestFromProduct;
	
	// this extra used when need get and display only list of categories which is allowed for users of group
	public static final String EXTRA_GROUP_ID = "com.solrovia.photofixapp.activity.UserShopPrintActivity.EXTRA_GROUP_ID";
	// this extra used when need move automatically to need category
	public static final String EXTRA_MOVE_TO_CATEGORY_ID = "com.solrovia.photofixapp.activity.UserShopPrintActivity.EXTRA_MOVE_TO_CATEGORY_ID";

    public static final String EXTRA_QUICK_ALBUM = "solrovia.intent.extra.QUICK_ALBUM";

	/**
	 * Set from EXTRA_QUICK_ALBUM in onCreate. It switches categories, products and the cart save
	 * to their quick-album tasks.
	 */
	private boolean isQuickAlbumMode = false;

	/**
	 * Sets only the quick-album flag. Group and category extras stay unset, so without quick album
	 * the screen opens in plain mode.
	 */
	public static Intent newIntent(Context context, boolean isQuickAlbum) {
		Intent i = new Intent(context, UserShopPrintActivity.class);
        i.putExtra(EXTRA_QUICK_ALBUM, isQuickAlbum);
		return i;
	}

	/**
	 * Starts from the base price, replaces it with the first price entry whose value titles all
	 * appear among the selected values, then adds each positive fixed surcharge of a selected
	 * value. Example: base 10, selection {"Size":"A4","Finish":"Matte"}, entry [Size=A4] at 15,
	 * Matte with a fixedPrice of 2: the result is 15 + 2 = 17. Matching compares only values,
	 * never keys.
	 */
	private double getCombinePrice(ArrayList<OptionInfo> optionInfos, List<OptionPriceInfo> optionPriceInfos, Product product, JSONObject jsonOptions) {
		double finalPrice = product.price;
		List<String> optionsCombination = new ArrayList<String>();

		// The collected values include whatever is in the JSON, including the "color" value and
		// the empty strings put for options of type "hidden".
		JSONArray nameArray = jsonOptions.names();
		for (int i = 0, length = nameArray.length(); i < length; ++i) {
			try {
				optionsCombination.add(jsonOptions.optString(nameArray.getString(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// find price by options combination
		List<Pair<OptionPriceInfo, List<String>>> priceInfosWithValueOptions = new ArrayList<Pair<OptionPriceInfo, List<String>>>();
		// Each price entry is reduced to the list of its value strings, so that it can be checked
		// with containsAll against the selection.
		for (OptionPriceInfo priceInfo : optionPriceInfos) {
			List<String> priceInfoOptionsCombination = new ArrayList<String>();
			for (Pair<String, String> option : priceInfo.combinedInfos) {
				priceInfoOptionsCombination.add(option.second);
			}

			priceInfosWithValueOptions.add(new Pair<>(priceInfo, priceInfoOptionsCombination));
		}

		OptionPriceInfo priceInfo = null;
		// Entries are tried in list order and the first match wins. An entry with no combined
		// values matches any selection.
		for (Pair<OptionPriceInfo, List<String>> item : priceInfosWithValueOptions) {
			if (optionsCombination.containsAll(item.second)) {
				priceInfo = item.first;
				break;
			}
		}

		// Without a matching entry the base product price stays as the starting price.
		if (priceInfo != null) {
			finalPrice = priceInfo.price;
		}

		// A title that appears under two options adds both surcharges, because each option's
		// values are checked separately against the selection.
		for (OptionInfo optionInfo : optionInfos) {
			for (OptionValueInfo optionValueInfo : optionInfo.values) {
				if (optionsCombination.contains(optionValueInfo.title)) {
					if (optionValueInfo.fixedPrice > 0) {
						finalPrice += optionValueInfo.fixedPrice;
					}
				}
			}
		}

		return finalPrice;
	}

	/**
	 * Holds the latest price shown for each product, keyed by the product id cast to int. getView
	 * seeds it with a nonzero base price, and each spinner change overwrites it with the combined
	 * price. The Add to Cart tap and the cropping screen read it from here; a product without an
	 * entry (base price 0 and no spinner change yet) costs its base price.
	 */
	private SparseArray<Double> combinePriceArrays = new SparseArray<Double>();
	/**
	 * Filled in place rather than replaced, because CategoryAdapter was built on this same list
	 * and sees changes only through it.
	 */
	ArrayList<CategoryInfo> categoryList = new ArrayList<CategoryInfo>();
	/**
	 * Shared by the list adapter, the row click handlers (by position) and onActivityResult. Each
	 * product response clears and refills it.
	 */
	ArrayList<Product> productList = new ArrayList<Product>();
	String title = "";
	String mPictureName = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_print);
		FacebookSdk.sdkInitialize(getApplicationContext());

		// Without a logged-in user, the splash screen is started on a cleared task and this
		// activity finishes without building any views.
		if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
			Intent intent = new Intent(this, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
            isQuickAlbumMode = getIntent().getBooleanExtra(EXTRA_QUICK_ALBUM, false);

			// Without the extra, mGroupId keeps its default 0, which selects the plain or
			// quick-album category source.
			if (getIntent().hasExtra(EXTRA_GROUP_ID))
				mGroupId = getIntent().getLongExtra(EXTRA_GROUP_ID, 0);
			mCategoryId = getIntent().getLongExtra(EXTRA_MOVE_TO_CATEGORY_ID, 0);
			
			selectedPhoto = getIntent().getStringExtra("image");
			mPictureName = getIntent().getStringExtra("pictureName");
			// The picture name arrives URL-encoded and is decoded as UTF-8 for display. On failure
			// it stays encoded.
			if(!TextUtils.isEmpty(mPictureName)){
				try {
					mPictureName = URLDecoder.decode(mPictureName,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// The layout is built first because the category callbacks started in initTopScrolling
			// use shopPrintListAdapter, ivSelected and topNavigationBar.
			initLayout();
			initTopScrolling();
		}
	}
	
	public void initLayout() {
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		// In the right-to-left layout the back arrow and drawer icons swap sides, both tinted with
		// the photographer's title color.
		if (WZApplication.photographerInfo.isEnglishVersion()) {
			topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
			topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);

		} else {
			topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
			topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
		}
		
		lvProducts = (ListView) findViewById(R.id.lv_products);
		btnBottomLayout = (RelativeLayout) findViewById(R.id.lv_bottom_share);
		
		int dividerHeight = getResources().getDimensionPixelSize(R.dimen.user_shop_print_divider_height);
		// The divider is scaled by the app's resolution factor and rounded to the nearest pixel:
		// 3px at a factor of 1.5 gives (int)(4.5 + 0.5) = 5.
		dividerHeight = (int) (ResolutionSet.fPro * dividerHeight + 0.5);
		lvProducts.setDividerHeight(dividerHeight);
		shopPrintListAdapter = new ShopPrintListAdapter(this);
		lvProducts.setAdapter(shopPrintListAdapter);
		ivSelected = (AspectImageView) findViewById(R.id.iv_selected_image);
		tvPictureName = (TextView) findViewById(R.id.tv_picture_name);

        // Without a photo, the bottom bar is shrunk to 60px and made invisible, so it still takes
        // up that space.
        if(selectedPhoto != null) {
            PicassoLoader.loadImage(this, ivSelected, selectedPhoto);
            tvPictureName.setText(mPictureName);
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btnBottomLayout.getLayoutParams();
            params.height = 60;
            btnBottomLayout.setLayoutParams(params);
            btnBottomLayout.setVisibility(View.INVISIBLE);
        }
		onTopLeftClick(null);
		
	}

	/**
	 * The index must be valid for categoryList. The product fetch is asynchronous, so the title
	 * changes at once but the list changes only when the response arrives.
	 */
	public void refreshProductList(int index){
		CategoryInfo category = categoryList.get(index);
		if(category != null) {
			title = category.name;
			topNavigationBar.setTitle(title);
            // The quick-album task also sends the number of images in the quick album along with
            // the category id.
            if (isQuickAlbumMode) {
                new GetProductsWithFilterForQuickAlbumTask(this, true, WZApplication.userInfo.numberOfImagesQuickAlbum, category.id, new GetProductsWithFilterForQuickAlbumTask.OnGetProductsListener() {
                    @Override
                    public void onResponse(ArrayList<Product> products) {
                        productList.clear();
                        for (int i = 0; i < products.size(); i++) {
                            productList.add(products.get(i));
                        }

                        // The products are filtered before the adapter is notified, so rows for
                        // dropped products are never drawn.
                        filterProducts();

                        shopPrintListAdapter.notifyDataSetChanged();
                    }
                }).execute();
            } else {
                // Full product info is asked for only in group mode, the same mode whose Add to
                // Cart needs the min and max image counts and the cropping data.
                boolean fullInfo = mGroupId != 0 || mCategoryId != 0;

                new GetProductsTask(this, category.id, true, fullInfo, new GetProductsTask.OnGetProductsListner() {
                    @Override
                    public void onResponse(ArrayList<Product> products) {
                        productList.clear();
                        for (int i = 0; i < products.size(); i++) {
                            productList.add(products.get(i));
                        }

                        filterProducts();

                        shopPrintListAdapter.notifyDataSetChanged();
                    }
                }).execute();
            }
		}	
	}

	/**
	 * Runs only in plain mode. It checks products that the row would show expanded (see getView)
	 * and removes those whose first cropping size has the other orientation from the preview
	 * image. Example: "20x30" is vertical, so it is removed when the preview is wider than it is
	 * tall.
	 */
	private void filterProducts() {
		if (mGroupId == 0 && mCategoryId == 0) {
			Iterator<Product> iterator = productList.iterator();
			if (!iterator.hasNext()) return;

			while (iterator.hasNext()) {
				Product product = iterator.next();
				// This is the same test getView uses to show the options and Add to Cart at once.
				// All other products are kept without an orientation check.
				if (product.haveProperty != 1 ||
						!(product.numberOfOptions() == 0
								|| product.numberOfOptions() == 1 && !"".equals(product.croppingFieldProperty))) {
					continue;
				}

				String croppingProperties = product.firstCroppingProperties();

				String[] sizes = null;
				// Lowercase "x" is tried before "X". A size with neither separator leaves sizes
				// null and the product is kept.
				if (croppingProperties.contains("x")) {
					sizes = croppingProperties.split("x");
				} else if (croppingProperties.contains("X")) {
					sizes = croppingProperties.split("X");
				}

				if (sizes != null) {
					try {
						// A value that is not a number, or a size with only one part, throws here.
						// The catch below then keeps the product.
						boolean productImageIsVertical = Double.parseDouble(sizes[0]) < Double.parseDouble(sizes[1]);
						// Orientation is read from the preview view's current measured size, not
						// from the image file.
						boolean sourceIsVertical = ivSelected.getWidth() < ivSelected.getHeight();
						if (productImageIsVertical && !sourceIsVertical || (!productImageIsVertical && sourceIsVertical)) {
							iterator.remove();
							shopPrintListAdapter.notifyDataSetChanged();
						}
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Sets up the horizontal category strip and starts the category fetch for the current mode.
	 * Each response fills categoryList and loads the products of one category.
	 */
	public void initTopScrolling(){
		listCategories = (RecyclerView) findViewById(R.id.folder_grid);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) ;
		listCategories.setHasFixedSize(true);
		listCategories.setLayoutManager(layoutManager);
		
		listCategories.setBackgroundColor(WZApplication.photographerInfo.scrollGalleryBackground);
		
		 mCategoryAdapter = new CategoryAdapter(this, categoryList);
		 listCategories.setAdapter(mCategoryAdapter);

		 listCategories.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 int pos = listCategories.getChildLayoutPosition(view);
				 refreshProductList(pos);
				 shopPrintListAdapter.notifyDataSetChanged();
			 }
		 });

        // Quick album takes precedence over the group id. Each source ends by loading the first
        // category, or the requested one in group mode.
        if (isQuickAlbumMode) {
            new GetProductCategoriesQuickAlbumTask(this, true, WZApplication.userInfo.numberOfImagesQuickAlbum, new GetProductCategoriesQuickAlbumTask.OnGetProductCategoriesListener() {
                @Override
                public void onResponse(ArrayList<CategoryInfo> categories) {
                    categoryList.clear();
                    for (int i = 0; i < categories.size(); i++) {
                        categoryList.add(categories.get(i));
                    }

                    mCategoryAdapter.notifyDataSetChanged();

                    if (categories.size() > 0) {
                        refreshProductList(0);
                    }
                }
            }).execute();
        } else if (mGroupId == 0){
			// In plain mode the first category is shown. The strip's selection highlight is not
			// changed here.
			new GetProductCategroiesTask(this, true, true, new GetProductCategroiesTask.OnGetProductCategoriesListener() {
				@Override
				public void onResponse(ArrayList<CategoryInfo> categories) {
					categoryList.clear();
					for(int i = 0; i<categories.size(); i++){
						categoryList.add(categories.get(i));
					}
					mCategoryAdapter.notifyDataSetChanged();
					
					if(categories.size() > 0){
						refreshProductList(0);
					}
				}
			}).execute();
		} else {
			// In group mode the category given by EXTRA_MOVE_TO_CATEGORY_ID is looked up by id. If
			// it is not found, or no id was given, index 0 is used.
			new GetProductCategoriesByGroupTask(this, true, mGroupId, new GetProductCategoriesByGroupTask.OnGetProductCategoriesListener() {
				@Override
				public void onResponse(ArrayList<CategoryInfo> categories) {
					categoryList.clear();

					int selectedIndex = 0;
					int counter = 0;
					if (mCategoryId != 0) {
						for (CategoryInfo prodCat : categories) {
							if (mCategoryId == prodCat.id) {
								selectedIndex = counter;
								break;
							}
							counter++;
						}
					}

					for (int i = 0; i < categories.size(); i++) {
						categoryList.add(categories.get(i));
					}

					mCategoryAdapter.notifyDataSetChanged();

					// The adapter highlight is set before loading, so the strip and the product
					// list show the same category.
					if (categories.size() > 0) {
						CategoryAdapter adapter = (CategoryAdapter) listCategories.getAdapter();
						adapter.setSelectIndex(selectedIndex);

						refreshProductList(selectedIndex);
					}
				}
			}).execute();
		}

	}

	/**
	 * The right button only closes the screen; in the right-to-left layout this is the side with
	 * the back arrow.
	 */
	@Override
	public void onTopRightClick(View view) {

		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_bottom_share:
			break;
		case R.id.tv_folder_button:
			// Category buttons carry their list index as a String tag. It is parsed, used to load
			// that category and then set as the strip highlight.
			String categoryIndex = (String) v.getTag();
			int pos = Integer.parseInt(categoryIndex);
			refreshProductList(pos);
			mCategoryAdapter.setSelectIndex(pos);
			mCategoryAdapter.notifyDataSetChanged();
			shopPrintListAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Row adapter over productList. Each row holds a looping image pager, name, price, discount
	 * mark, option spinners and Add to Cart, and its click handlers look up the product by
	 * position.
	 */
	class ShopPrintListAdapter extends BaseAdapter{
		Context mContext;
		private LayoutInflater inflater = null;

		public ShopPrintListAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return productList != null ? productList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		} 
		
		/**
		 * A new row is inflated on every call and convertView is not used. As a result the options
		 * tag of lvProperties starts empty each time a row is bound.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
		
			if (WZApplication.photographerInfo.isEnglishVersion())
				v = inflater.inflate(R.layout.item_shop_print_image, null);
			else
				v = inflater.inflate(R.layout.item_shop_print_image_rtl, null);

			ResolutionSet._instance.iterateChild(v);
			final Product product = productList.get(position);

			final TextView ivSelect = (TextView)v.findViewById(R.id.iv_select);
			final ImageView ivMore = (ImageView)v.findViewById(R.id.iv_more);
			final ViewPager pager = (ViewPager)v.findViewById(R.id.pager);

			// The pager gets weak references to the row's two buttons, so that a tap on an image
			// can trigger whichever button is showing.
			ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(mContext, product, new WeakReference<>(ivSelect), new WeakReference<>(ivMore));
			pager.setAdapter(adapter);
			// Starting in the middle of the looped count gives room to swipe both ways and always
			// lands on the first image: 3 images × 20 loops = 60 pages, start page 30, 30 % 3 = 0.
			pager.setCurrentItem(pager.getAdapter().getCount() / 2, false);

			TextView tvName = (TextView)v.findViewById(R.id.tv_name);
			tvName.setText(product.name);
			
			final TextView tvPrice = (TextView)v.findViewById(R.id.tv_price);
			// A base price of 0 is treated as unknown. The price is hidden and nothing is cached,
			// so later lookups fall back to the base price.
			if (product.price != 0) {
				combinePriceArrays.append((int) product.id, product.price);
				tvPrice.setVisibility(View.VISIBLE);
				tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, combinePriceArrays.get((int) product.id)));
			} else {
				tvPrice.setVisibility(View.GONE);              
			}

			final LinearLayout lvProperties = (LinearLayout) v.findViewById(R.id.lv_properties);

			ivSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(product != null){
						final String picture = selectedPhoto;
						// A discount price above 0 overrides everything. Otherwise the cached
						// combined price is used. Example: with no discount and a cached 17 the
						// total is 17; with no cache entry it is product.price.
						double totalPrice = product.discountPrice > 0 ? product.discountPrice : combinePriceArrays.get((int) product.id, product.price);
						// The current selection made by the spinners. It stays null if the options
						// were never loaded for this row.
						JSONObject jsonsOptions = (JSONObject) lvProperties.getTag();
						mCurrentOptionRequestFromProduct = jsonsOptions;
						// Group mode hands off to the product gallery with the cropping index,
						// image limits, price and options. The cart is saved from that screen, not
						// here.
						if (mGroupId != 0 || mCategoryId != 0) {
                            Product currentProduct = productList.get(position);
                            Intent intent = new Intent(mContext, UserGalleryForProductActivity.class);
							intent.putExtra(UserGalleryForProductActivity.EXTRA_PRODUCT_ID, product.id);
							intent.putExtra(UserGalleryForProductActivity.EXTRA_NEED_CROPPING, !"".equals(currentProduct.croppingFieldProperty));
                            intent.putExtra(UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES, currentProduct.croppingProperty);
                            intent.putExtra(UserGalleryForProductActivity.EXTRA_MIN_VAL, currentProduct.getMinSelectedImage());
                            intent.putExtra(UserGalleryForProductActivity.EXTRA_MAX_VAL, currentProduct.getMaxSelectedImage());
                            intent.putExtra(UserGalleryForProductActivity.EXTRA_TOTAL_PRICE, totalPrice);
							if (mCurrentOptionRequestFromProduct != null) {
								intent.putExtra(UserGalleryForProductActivity.EXTRA_JSON_OPTIONS, mCurrentOptionRequestFromProduct.toString());
							}
							startActivity(intent);
						} else {
							// A product with a cropping field goes to the cropping screen, which
							// returns to onActivityResult. Without one it is saved straight away
							// with the base or combined price.
							if(!"".equals(product.croppingFieldProperty)){
								if(product.imageGallery != null && !product.imageGallery.isEmpty()) {
									Intent intent = new Intent(mContext, ImageCroppingActivity.class);
									intent.putExtra("image", picture);
									intent.putExtra("croppingProperty", product.croppingProperty);
									intent.putExtra("productId", product.id);
									intent.putExtra("positionProduct", position);
									// The price lookup has no fallback here, so the cropping
									// screen gets null when no price was cached for the product.
									intent.putExtra("startPrice", combinePriceArrays.get((int) product.id));
									startActivityForResult(intent, REQUEST_CROPPING_IMAGE);
								}else{
									Toast.makeText(mContext, "Image Gallery Not Found", Toast.LENGTH_SHORT).show();
								}
							}else{
								saveProductInCart(product.id, 1, totalPrice, picture, jsonsOptions);
							}
						}

					}
				}
			});
			ivSelect.setText(WZApplication.photographerInfo.txtAddToCart);
			
			LinearLayout lvDiscountMark = (LinearLayout) v.findViewById(R.id.lv_discount_mark);
			if (product.discountText ==null || product.discountText.length() == 0 ) {
				lvDiscountMark.setVisibility(View.GONE);
			}
			else {
				lvDiscountMark.setVisibility(View.VISIBLE);
			}
			
			TextView tvDiscount = (TextView) v.findViewById(R.id.tv_discount_price);
			tvDiscount.setText(product.discountText);

			final Button btnPrev = (Button)v.findViewById(R.id.btn_prev);
			btnPrev.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(pager.getCurrentItem() - 1);
				}
			});

			final Button btnNext = (Button)v.findViewById(R.id.btn_next);
			btnNext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			});

            // Arrow buttons are shown only for a gallery of two or more images. With no gallery
            // their layout default is kept.
            if (product.imageGallery != null) {
                if (product.imageGallery.size() <= 1) {
                    btnNext.setVisibility(View.GONE);
                    btnPrev.setVisibility(View.GONE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                    btnPrev.setVisibility(View.VISIBLE);
                }
            }

			// Products with properties and more than one option, or one option without a cropping
			// field, start collapsed: the "more" button shows and Add to Cart is hidden until the
			// properties are loaded.
			if (product.haveProperty == 1) {
				if (product.numberOfOptions() == 0 || (product.numberOfOptions() == 1 && !"".equals(product.croppingFieldProperty))) {
					lvProperties.setVisibility(View.VISIBLE);
					ivMore.setVisibility(View.GONE);
					ivSelect.setVisibility(View.VISIBLE);
				} else {
					lvProperties.setVisibility(View.GONE);
					ivSelect.setVisibility(View.GONE);
					ivMore.setVisibility(View.VISIBLE);
				}
			} else {
				lvProperties.setVisibility(View.GONE);
				ivSelect.setVisibility(View.VISIBLE);
				ivMore.setVisibility(View.GONE);
			}
			
			final LinearLayout lvGradient = (LinearLayout) v.findViewById(R.id.lv_gradient);
			
			// Fetches the product's options and color values. Only a response with at least one of
			// them expands the row. It then builds the spinners, hides the gradient and shows the
			// server price until a spinner selection replaces it.
			ivMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new GetPropertiesTask(mContext, product.id, true, new GetPropertiesTask.OnGetPropertieslistener() {
						@Override
						public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> contents, ColorItem colors, double price) {
							if (options.size() > 0 || colors.values.size() > 0 ) {
								product.isShowProperties = true;
								lvProperties.setVisibility(View.VISIBLE);
								ivMore.setVisibility(View.GONE);
								ivSelect.setVisibility(View.VISIBLE);
								loadOptions(lvProperties, tvPrice, options, contents, colors,product);
								lvGradient.setVisibility(View.GONE);
								tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, price));
							}
						}
					}).execute();
				}
			});
			
			LinearLayout lvHead = (LinearLayout) v.findViewById(R.id.tv_head);
			// The row header does the same load as the more button, but only for products that
			// have properties.
			if (product.haveProperty == 1) {
				lvHead.setClickable(true);
				lvHead.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new GetPropertiesTask(mContext, product.id, true, new GetPropertiesTask.OnGetPropertieslistener() {
							
							@Override
							public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> contents, ColorItem colors, double price) {
								if (options.size() > 0 || colors.values.size() > 0) {
									product.isShowProperties = true;
									lvProperties.setVisibility(View.VISIBLE);
									ivMore.setVisibility(View.GONE);
									ivSelect.setVisibility(View.VISIBLE);
									loadOptions(lvProperties,tvPrice, options, contents, colors,product);
									lvGradient.setVisibility(View.GONE);
									tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, price));
								}
							}
						}).execute();
					}
				});
			} else {
				lvHead.setClickable(false);
			}

			return v;
		}
		
		/**
		 * Rebuilds the option views from scratch. Each option not of type "hidden" gets a label
		 * and a spinner, and colors get one more label and spinner at the end. The spinners keep
		 * the row's options JSON in the lvProperties tag and write every new price to
		 * combinePriceArrays.
		 */
		public void loadOptions(LinearLayout lvProperties, TextView tvPrice, ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> contents, ColorItem colors, final Product product){
			lvProperties.removeAllViews();
			for (int i = 0; i<options.size(); i++) {
				final OptionInfo option = options.get(i);

				// Options of type "hidden" get no views. Their name goes into the JSON with an
				// empty value, so it is sent with the cart and also counts in the price match.
				if ("hidden".equals(option.type)) {
					JSONObject jsonsOptions = (JSONObject) lvProperties.getTag();
					if(jsonsOptions == null){
						jsonsOptions = new JSONObject();
					}
					try {
						jsonsOptions.put(option.name, "");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					lvProperties.setTag(jsonsOptions);
				} else {
					TextView tvName = new TextView(mContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(15, 10, 15, 10);
					tvName.setLayoutParams(params);
					tvName.setTextSize(
							UserShopPrintActivity.this.getResources().getDimension(R.dimen.shop_print_item_text_size));
					if (!WZApplication.photographerInfo.isEnglishVersion()) {
						tvName.setGravity(Gravity.RIGHT);
					}
					tvName.setText(option.name);
					lvProperties.addView(tvName);

					Spinner spinner = new Spinner(mContext, Spinner.MODE_DROPDOWN);
					if (!WZApplication.photographerInfo.isEnglishVersion()) {
						spinner.setBackgroundResource(R.drawable.spinner_background_rtl);
					}
					LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					spinnerParams.setMargins(2, 2, 2, 2);
					spinner.setLayoutParams(spinnerParams);
					// The OptionInfo tag is how the rebuild loop below finds the option behind
					// each spinner. The color spinner has no tag.
					spinner.setTag(option);
					if (!WZApplication.photographerInfo.isEnglishVersion())
						spinner.setAdapter(new OptionAdapter(mContext, R.layout.item_option_spinner_rtl, option));
					else
						spinner.setAdapter(new OptionAdapter(mContext, R.layout.item_option_spinner, option));

					spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

						// Spinners also report their first selection after layout, so this runs
						// for each visible spinner before any touch, filling the JSON and the
						// price.
						@SuppressLint("DefaultLocale") @Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							try{
								JSONObject jsonsOptions = (JSONObject) lvProperties.getTag();
								if (jsonsOptions == null) {
									jsonsOptions = new JSONObject();
								}

								// The selected position indexes option.values directly, so the
								// spinner's items must follow the same order as the values.
								jsonsOptions.put(option.name, option.values.get(position).title);

								// If any value of this option has a cropping property, the
								// selected value's index becomes the product's cropping index,
								// which is then passed to the cropping or gallery screen.
								boolean allowCropping = false;
								if (option.values != null && !option.values.isEmpty()) {
									for (OptionValueInfo optionValueInfo : option.values) {
										if (optionValueInfo != null && optionValueInfo.croppingProperty != null && !"".equals(optionValueInfo.croppingProperty)) {
											allowCropping = true;
											break;
										}
									}
								}

								if (allowCropping) {
								    product.croppingProperty = position;
                                }

								// Only top-level options (hidden equal to "false") control others.
								// A dependent option's hidden field holds "Name -> Value" and is
								// shown when that option has that value. Example: "Type ->
								// Hardcover" is revealed when Type is set to Hardcover.
								if(option.hidden.equalsIgnoreCase("false")){
									int v = 1;
									// Each option not of type "hidden" owns the next two children
									// of lvProperties, a label and then its spinner, so v walks 1,
									// 3, 5 and so on over those options only. The first pass hides
									// every dependent option.
									for (OptionInfo option1 : options) {
										if ("hidden".equals(option1.type)) continue;
										if(!option1.hidden.equalsIgnoreCase("false")){
											lvProperties.getChildAt(v-1).setVisibility(View.GONE);
											lvProperties.getChildAt(v).setVisibility(View.GONE);
										}
										v=v+2;
									}

									v = 1;
									// Options are compared ignoring case, like the top-level
									// check. Every dependent key is removed from the JSON, visible
									// or not. The rebuild below then adds back only the visible
									// ones.
									String valueHidden = option.name + " -> "+ option.values.get(position).title;
									for (OptionInfo optionInfo : options) {
										boolean hasViews = !"hidden".equals(optionInfo.type);
										if(hasViews && optionInfo.hidden.equalsIgnoreCase(valueHidden)){
											lvProperties.getChildAt(v-1).setVisibility(View.VISIBLE);
											lvProperties.getChildAt(v).setVisibility(View.VISIBLE);
										}

										if(!optionInfo.hidden.equalsIgnoreCase("false")){
											jsonsOptions.remove(optionInfo.name);
										}
										if (hasViews) v=v+2;
									}
								}

								// Keeps only the color and the keys that match an option name,
								// compared ignoring case.
								Iterator<?> keys = jsonsOptions.keys();
								while( keys.hasNext() ) {
									boolean haveKey = false;
									String key = (String)keys.next();
									for (OptionInfo option : options) {
										if(option.name.equalsIgnoreCase(key)){
											haveKey = true;
									}
								}
									if(!haveKey && !key.equals("color")){
										keys.remove();
									}
								}

								// The options JSON is rebuilt from the current selection of every
								// visible spinner, so it matches what is on screen. Spinners that
								// are GONE, and the color spinner (no option tag), contribute nothing.
								int childCount = lvProperties.getChildCount();
								for (int i=0; i < childCount; i++) {
									View v = lvProperties.getChildAt(i);
									if (v instanceof Spinner) {
										if (v.getVisibility() == View.GONE || v.getTag() == null) continue;

										Spinner spinner = (Spinner)v;
										OptionInfo info = (OptionInfo)v.getTag();
										jsonsOptions.put(info.name, info.values.get(spinner.getSelectedItemPosition()).title);
									}
								}

								// The price is recomputed from the rebuilt JSON and cached, so Add
								// to Cart and the cropping screen use the price shown here.
								combinePriceArrays.append((int) product.id,
										getCombinePrice(options, contents, product, jsonsOptions));
								tvPrice.setVisibility(View.VISIBLE);
								tvPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, combinePriceArrays.get((int) product.id)));

								lvProperties.setTag(jsonsOptions);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					// Dependent spinners start hidden and appear only after the option they depend
					// on has been selected.
					if(!option.hidden.equalsIgnoreCase("false")){
						spinner.setVisibility(View.GONE);
					}else{
						spinner.setVisibility(View.VISIBLE);
					}
					lvProperties.addView(spinner);
				}
			}
			// The color label text is the literal "color", which matches the JSON key that the key
			// filter always keeps.
			if (colors.values.size() > 0) {
				TextView tvName = new TextView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(15, 10, 15, 10);
				tvName.setLayoutParams(params);
				if (!WZApplication.photographerInfo.isEnglishVersion()) {
					tvName.setGravity(Gravity.RIGHT);
				}
				tvName.setTextSize(
						UserShopPrintActivity.this.getResources().getDimension(R.dimen.shop_print_item_text_size));
				tvName.setText("color");
				lvProperties.addView(tvName);

				Spinner spinner = new Spinner(mContext, Spinner.MODE_DROPDOWN);
				LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				spinnerParams.setMargins(2, 2, 2, 20);
				spinner.setLayoutParams(spinnerParams);

				if (!WZApplication.photographerInfo.isEnglishVersion()) {
					spinner.setAdapter(new ColorAdapter(mContext, R.layout.item_option_spinner_rtl, colors));
				} else {
					spinner.setAdapter(new ColorAdapter(mContext, R.layout.item_option_spinner, colors));
				}

				if (!WZApplication.photographerInfo.isEnglishVersion())
					spinner.setBackgroundResource(R.drawable.spinner_background_rtl);

				spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						try {
							JSONObject jsonsOptions = (JSONObject) lvProperties.getTag();
							if(jsonsOptions == null){
								jsonsOptions = new JSONObject();
							}
							// The color choice is stored as its value, not its title, and no price
							// is recomputed. It enters the price only at the next option change,
							// when getCombinePrice sees it among the selected values.
							jsonsOptions.put("color", colors.values.get(position).value);
							lvProperties.setTag(jsonsOptions);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				lvProperties.addView(spinner);
			}
		}
	}

	/**
	 * Pager over one product's images. The count is multiplied by LOOPS_COUNT, so the pages appear
	 * to wrap around, and each page maps back to a real image with a modulo.
	 */
	class ProductImagePagerAdapter extends PagerAdapter {

		static final int LOOPS_COUNT = 20;

		LayoutInflater mLayoutInflater;
		Context mContext;
		private WeakReference<TextView> ivSelect;
		private WeakReference<ImageView> ivMore;
		Product mProduct;

		public ProductImagePagerAdapter(Context context, Product product, WeakReference<TextView> ivSelect, WeakReference<ImageView> ivMore) {
			this.mContext = context;
			this.ivSelect = ivSelect;
			this.ivMore = ivMore;
			this.mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mProduct = product;
		}

		@Override
		public int getCount() {
			// A product without a gallery gives 0 pages, so getView's middle start page is 0.
			return mProduct != null && mProduct.imageGallery != null ? (mProduct.imageGallery.size() * LOOPS_COUNT) : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mLayoutInflater.inflate(R.layout.item_shop_pager_image, container, false);

			AspectImageView imageView = (AspectImageView)itemView.findViewById(R.id.image);
			GoogleProgressBar progressBar = (GoogleProgressBar) itemView.findViewById(R.id.progressBar);
			// Page position modulo gallery size picks the image. Example: page 31 with 3 images
			// shows image 1.
			int pos = getCount() != 0 ? position % mProduct.imageGallery.size() : position;
			PicassoLoader.loadImage(mContext, imageView, mProduct.imageGallery.get(pos), progressBar, true, true);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tap on an image acts like the row's visible button: it loads the options
					// while the row is collapsed, and otherwise adds to the cart.
					if (ivMore.get().getVisibility() == View.VISIBLE) {
						ivMore.get().performClick();
					} else {
						ivSelect.get().performClick();
					}
				}
			});

			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((RelativeLayout) object);
		}

	}

	/**
	 * Handles the return from the cropping screen. It rebuilds the crop rectangle and sends it to
	 * the cart together with the options captured at the tap.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CROPPING_IMAGE:
			if(resultCode == RESULT_OK){
				int width = data.getIntExtra("width", 0);
				int heigth = data.getIntExtra("height", 0);
				int fromX = data.getIntExtra("fromX", 0);
				int fromY = data.getIntExtra("fromY", 0);
				int positionProduct = data.getIntExtra("positionProduct", 0);
				// The cropping screen's final price is used unless the product has a discount
				// price above 0. A missing extra reads as 0.
				double finalPrice = data.getDoubleExtra("finalPrice", 0);
				
				// The product is found again by the list position sent with the request, so it
				// relies on productList being unchanged since the tap.
				Product product = productList.get(positionProduct);
				String picture = selectedPhoto;
				double totalPrice = product.discountPrice > 0 ? product.discountPrice : finalPrice;
				
				
				JSONObject cropping = new JSONObject();
				try {
			        cropping.put("x", fromX);
			        cropping.put("y", fromY);
			        cropping.put("width", width);
			        cropping.put("height", heigth);
			        
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Uses the options saved in mCurrentOptionRequestFromProduct because the row's tag
				// cannot be reached from here.
				saveProductInCart(product.id, 1, totalPrice, picture, cropping, mCurrentOptionRequestFromProduct);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		application.handleScreenTrackingAnalytics("UserProduct");
	}

	/**
	 * Save without crop data.
	 */
	public void saveProductInCart(final long productId, final int count, final double totalPrice, final String picture, JSONObject jsonsOptions){
		saveProductInCart(productId, count, totalPrice, picture, null, jsonsOptions);
	}
	/**
	 * Builds the cart request and starts the save task for the current mode. The screen stays open
	 * on failure.
	 */
	public void saveProductInCart(final long productId, final int count, final double totalPrice, final String picture, JSONObject jsonsCroppingData, JSONObject jsonsOptions){

		JSONObject json = new JSONObject();
		try {
			json.put("uguid", WZApplication.userInfo.GUID);
			// The id is sent as a String, while count and totalPrice stay numbers, and "variant"
			// is sent as the literal text "{}" rather than as an object.
			json.put("productID", String.valueOf(productId));
			json.put("count", count);
			json.put("totalPrice", totalPrice);
			json.put("variant", "{}");
			if(jsonsCroppingData != null){
				json.put("croppingData", jsonsCroppingData);
			}
			
			// With org.json a null value removes the key, so the request has no "options" when
			// none were selected. The same holds for a null picture below.
			json.put("options", jsonsOptions);
			
			json.put("picture", picture);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        if (isQuickAlbumMode) {
            // A failed save leaves the screen and the quick album as they are. Otherwise the quick
            // album is emptied and its count reset before leaving for the cart.
            new SaveProductAndPicInCartTask(this, json, true, new SaveProductAndPicInCartTask.OnSaveProductInCartListener() {
                @Override
                public void OnSaveProductInCart(boolean isSuccess) {
                    if (!isSuccess) return;
                    WZApplication.userInfo.filesInQuickAlbum.clear();
                    WZApplication.userInfo.numberOfImagesQuickAlbum = 0;
                    Toast.makeText(UserShopPrintActivity.this, WZApplication.photographerInfo.txtJustAddedToCart, Toast.LENGTH_SHORT).show();
                    application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", (String.format("ProductID: %s Price:%.2f", productId, totalPrice)));
                    finish();
                    Intent i = new Intent(getActivity(), UserCartActivity.class);
                    startActivity(i);
                }
            }).execute();
        } else {
            // The plain save leaves the quick album as it is. On success it shows the
            // confirmation, logs the product id and price, and replaces this screen with the cart.
            new SaveProductInCartTask(this, json, true, new SaveProductInCartTask.OnSaveProductInCartListner() {
                @Override
                public void OnSaveProductInCart(boolean isSuccess) {
                    if (!isSuccess) return;
                    Toast.makeText(UserShopPrintActivity.this, WZApplication.photographerInfo.txtJustAddedToCart, Toast.LENGTH_SHORT).show();
                    application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", (String.format("ProductID: %s Price:%.2f", productId, totalPrice)));
                    finish();
                    Intent i = new Intent(getActivity(), UserCartActivity.class);
                    startActivity(i);
                }
            }).execute();
        }
	}
}
