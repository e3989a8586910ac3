/*
 * Previews one cart item by loading its preview image from the server, showing its name and
 * listing each of its option key/value pairs. The constructor keeps the cart item, and onCreate
 * picks a left-to-right or right-to-left layout by language, scales it and calls initLayout.
 * initLayout fills mList from the item's JSON options, and the inner adapter renders mList with
 * one map per row. The OK button and the close button both simply dismiss the dialog.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.CartItem;
import com.solrovia.photofixapp.entity.ShipAddressInfo;
import com.solrovia.photofixapp.network.ServerInfo;
import com.solrovia.photofixapp.utils.ResolutionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OrderReviewEditDlg extends BaseDialog implements View.OnClickListener {

	OrderReviewEditAdapter adapter;

	/**
	 * Holds the position of the last tapped row, which stays 0 until a row is tapped.
	 */
	int selectedIndex;

	Context mContext;
	OnShipMethodSuccessListner listner;
	CartItem mCartItem;

	Button mBtnOk ;
	TextView tvPictureName;
	TextView tvSelectedPicture;
	ImageView ivSelectedImage;
	Button btnClose;
	private TextView tvImageLoading;


	WZApplication application;

	ListView listView;
	/**
	 * Holds one single-entry map per option, in the order the JSON key iterator returned them; the
	 * inner adapter reads it directly.
	 */
	ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();

	public OrderReviewEditDlg(Context context, CartItem cartItem) {
		super(context);

		this.mContext = context;
		this.mCartItem = cartItem;
		this.application = (WZApplication) mContext.getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (WZApplication.photographerInfo.isEnglishVersion()) {
			setContentView(R.layout.dlg_order_review_edit);
		} else {
			// The non-English layout is the right-to-left variant, and the same view ids are
			// looked up in both.
			setContentView(R.layout.dlg_order_review_edit_rtl);
		}

		LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
		ResolutionSet._instance.iterateChild(rootView);

		initLayout();
	}

	public void initLayout() {

		mBtnOk = (Button) findViewById(R.id.button_ok);
		tvSelectedPicture = (TextView) findViewById(R.id.tv_selected_pic);
		tvPictureName = (TextView) findViewById(R.id.tv_pic_name);
		ivSelectedImage = (ImageView) findViewById(R.id.iv_selected_image);
		tvImageLoading = (TextView) findViewById(R.id.tv_image_loading);

		// The cart item's id is formatted into the preview URL template from the server settings.
		String previewPictureUrl =  String.format(ServerInfo.SHOPPING_CART_PREVIEW_URL,mCartItem.id);
		// Picasso loads the image asynchronously and shows the light grey placeholder until it
		// arrives; the loading label stays visible until one of the callbacks below hides it.
		Picasso.with(mContext)
				.load(previewPictureUrl)
				.placeholder(com.solrovia.photofixapp.R.color.light_grey_color)
				.into(ivSelectedImage, new Callback() {
					@Override
					public void onSuccess() {
						tvImageLoading.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						tvImageLoading.setVisibility(View.GONE);
						// On failure a dark grey background is set so that the empty image area
						// still shows.
						ivSelectedImage.setBackgroundResource(android.R.color.darker_gray);
					}
				});

		Log.d("cart picture",previewPictureUrl);

		tvSelectedPicture.setText(String.format("%s :", WZApplication.photographerInfo.txtSelectedProduct));
		tvPictureName.setText(mCartItem.name);
		mBtnOk.setText(WZApplication.photographerInfo.txtClosePreview);

		listView = (ListView) findViewById(R.id.lv_ship_method);
		adapter = new OrderReviewEditAdapter(mContext);
		// The adapter is attached while mList is still empty; the notifyDataSetChanged call below
		// refreshes it once the options have been added.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
			}
		});

		mBtnOk.setOnClickListener(this);

		// options is read as a JSON object: keys() gives the option names and getString reads each
		// value.
		Iterator<String> iter = mCartItem.options.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			// A key whose value cannot be read as a string is printed and skipped, so the list can
			// hold fewer rows than the object has keys.
			try {
				String value = mCartItem.options.getString(key);
				HashMap<String, String> dic = new HashMap<String, String>();
				dic.put(key, value);
				mList.add(dic);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		// With no options the list is hidden entirely instead of being shown empty.
		if (mList.isEmpty()) {
			listView.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();

		btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
	}

	public void onClick(View v) {

		if (v == mBtnOk) {
			onDone();
		} else if (v == btnClose) {
			dismiss();
		}

	}

	public void onDone() {
		dismiss();
	}

	public interface OnShipMethodSuccessListner {
		public void onSucces(ShipAddressInfo shipAddress);
	}

	/**
	 * Row adapter over the dialog's mList; each row shows one "key : value" line and hides its
	 * price view.
	 */
	class OrderReviewEditAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		Context mContext;

		public OrderReviewEditAdapter(Context c) {
			this.mContext = c;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// Returns 0 rather than failing when the list is null.
			return mList != null ? mList.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int index, View convertView, ViewGroup parent) {

			View v = convertView;
			// A new row is inflated with the layout matching the language and scaled once, and a
			// recycled row is reused as it is.
			if (v == null) {
				if(WZApplication.photographerInfo.isEnglishVersion()){
					v = inflater.inflate(R.layout.item_preview, null);
				}else{
					v = inflater.inflate(R.layout.item_preview_rtl, null);
				}
				ResolutionSet._instance.iterateChild(v);
			}
			HashMap<String, String> dict = mList.get(index);

			TextView tvName = (TextView) v.findViewById(R.id.tv_title);

			//Set text for TextView
			Iterator<String> keys = dict.keySet().iterator();
			String txtName = "";
			// Each map built in initLayout holds one entry, so this loop runs once; for example,
			// key "Size" with value "20x30" gives "Size : 20x30".
			while (keys.hasNext()) {
				String key = keys.next();
				String value = dict.get(key);
				txtName = String.format("%s : %s" ,key,value);
			}

			tvName.setText(txtName);

			TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);
			// The row layout has a price field that this list does not fill, so the field is
			// hidden.
			tvPrice.setVisibility(View.GONE);

			return v;

		}

	}

}
