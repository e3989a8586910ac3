/*
 * Requests one product's details by id, turns the JSON under "det" into option definitions, priced
 * option combinations, a color item and a base price, and hands all four to an
 * OnGetPropertieslistener. The constructor only builds the request URL, and sendResult does all
 * parsing. Nested try blocks keep a missing options/values section or image gallery from stopping
 * the later colors step, while a missing "det" or "price" skips every step. The listener is still
 * called when result is null or parsing fails, getting empty lists, a fresh ColorItem and a price
 * of 0.
 */
package com.solrovia.photofixapp.network;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.solrovia.photofixapp.entity.ColorItem;
import com.solrovia.photofixapp.entity.OptionInfo;
import com.solrovia.photofixapp.entity.OptionPriceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get product properties
 * 
 */
public class GetPropertiesTask extends RequestTask {

	/**
	 * The callback listener
	 */
	OnGetPropertieslistener listener = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param bShowDlg
	 * @param listener
	 */
	public GetPropertiesTask(Context context, long productId, boolean bShowDlg, OnGetPropertieslistener listener) {
		// No generic execute listener is passed up; results go only through this class's own
		// listener, and the product id fills the %d in the URL.
		super(context, null, bShowDlg);

		strUrl = String.format(
				ServerInfo.SERVER_API + "store/index.php?format=json&id=%d&method=getProduct&sapakguid=SAPAK_GUID_PLACEHOLDER",
				productId);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean succeed, JSONObject result) {
		ArrayList<OptionInfo> optionList = new ArrayList<>();
		ArrayList<OptionPriceInfo> optionPriceList = new ArrayList<OptionPriceInfo>();
		ColorItem colorItem = new ColorItem();
		double price = 0d;
		ArrayList<String> listPreviewUrls = new ArrayList<>();
		
		// Defaults set above are what the listener gets when result is null, so callers never
		// receive null lists or a null ColorItem.
		if (result != null) {
			try {
				result = result.getJSONObject("det");
				price = result.getDouble("price");
				
				// A failure in this block, such as a missing "options" array, leaves optionList
				// and optionPriceList with whatever was added so far, then continues with the
				// gallery and colors.
				try {
					JSONObject properties = result.getJSONObject("properties");
					// options
					JSONArray optionsArray = properties.getJSONArray("options");
					for (int i = 0; i < optionsArray.length(); i++) {
						JSONObject json = optionsArray.getJSONObject(i);
						OptionInfo optionInfo = new Gson().fromJson(json.toString(),
								OptionInfo.class);
						optionList.add(optionInfo);
					}

					// Collects the option names, which are also the keys each values entry uses
					// for its chosen option; a HashSet drops duplicate names and gives no fixed
					// order, so the order of pairs in combinedInfos is not stable.
					Set<String> combinedPriceNameSet = new HashSet<>();
					for (OptionInfo optionInfo : optionList) {
						combinedPriceNameSet.add(optionInfo.name);
					}
					// values
					JSONArray valuesArray = properties.optJSONArray("values");
					// "values" is optional, so a product with options but no values yields an
					// empty optionPriceList.
					if (valuesArray != null) {
						for (int i = 0, size = valuesArray.length(); i < size; i++) {
							JSONObject json = valuesArray.getJSONObject(i);
							OptionPriceInfo item = new OptionPriceInfo();
							// optDouble gives NaN for a missing key and optInt gives 0, so absent
							// prices are NaN, not 0.
							item.price = json.optDouble("price");
							item.discountText = json.optString("discountText");
							item.discountPrice = json.optDouble("discountPrice");
							item.available = json.optInt("available");
							item.sku = json.optString("sku");
							item.simulationURL = json.optString("simulationURL");
							item.barcode = json.optString("barcode");
							List<Pair<String, String>> combinedInfos = new ArrayList<>();
							// For options "Size" and "Frame" and an entry
							// {"Size":"20x30","price":10}, only ("Size","20x30") is added because
							// the empty "Frame" lookup is skipped.
							for (String comboTypeName : combinedPriceNameSet) {
								String comboTypeValue = json.optString(comboTypeName);
								if (!TextUtils.isEmpty(comboTypeValue)) {
									combinedInfos.add(new Pair<>(comboTypeName, comboTypeValue));
								}
							}
							item.combinedInfos = combinedInfos;
							
							optionPriceList.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// image gallery
				try {
					// Gallery URLs are read in their own try so a missing gallery does not block
					// the colors step.
					JSONArray imageGalleryJSonArray = result.getJSONArray("imageGallery");
					for (int i = 0; i < imageGalleryJSonArray.length(); ++i) {
						String url = imageGalleryJSonArray.getString(i);
						listPreviewUrls.add(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// colors
				JSONObject jsonColors = result.getJSONObject("colors");
				// If "colors" is missing, the catch below keeps the default ColorItem and the
				// already parsed options and price.
				colorItem = new Gson().fromJson(jsonColors.toString(), ColorItem.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs outside the try, so it is reached on success, on parse failure and on a null result
		// alike.
		if (listener != null) {
			listener.onResponse(optionList, optionPriceList, colorItem, price);
		}
	}

	/**
	 * The callback listener
	 * 
	 *
	 */
	public interface OnGetPropertieslistener {
		public void onResponse(ArrayList<OptionInfo> optionList, ArrayList<OptionPriceInfo> optionPriceList, ColorItem colorItem, double price);
	}
}
