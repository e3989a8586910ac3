/*
 * Models one cart line, built empty, as a copy of another item, or from a JSON object. The JSON
 * path reads keys in a fixed order. Optional keys sit in their own try blocks, so a missing or
 * mistyped one is logged and the field keeps its default. A failure on a required key ends parsing
 * and leaves every later field at its default. The copy gets its own gallery list but shares the
 * colors and options objects with its source.
 */
package com.solrovia.photofixapp.entity;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartItem {
    /**
     * These are the values stored in previewType; its default of 1 equals SINGLE.
     */
    public static final int SINGLE = 1;
    public static final int ALBUM = 2;
    public int categoryID;
    public String name = "";
    public long id = 0;
    public String uguid;
    public String sku;
    public String barcode;
    public String properties = "";
    public String productCode = "";
    public double price = 0.0;
    public String video = "";
    public String discountText = "";
    public double discountPrice = 0.0;
    public int count;
    public String weight;
    public ColorItem colors = new ColorItem();
    public String description = "";
    public ArrayList<String> imagesGallery = new ArrayList<>();
    public String picture = "";
    public long productID = 0;
    /**
     * Gson maps this field to the key "Options", while the JSON constructor below reads the
     * lowercase key "options".
     */
    @SerializedName(value = "Options")
    public JSONObject options = new JSONObject();
    public int numberOfImages = 0;
    public int maxImages = 0;
    public int previewType = 1;

    public CartItem(CartItem info) {
        this.categoryID = info.categoryID;
        this.name = info.name;
        this.id = info.id;
        this.uguid = info.uguid;
        this.sku = info.sku;
        this.barcode = info.barcode;
        this.properties = info.properties;
        this.productCode = info.productCode;
        this.price = info.price;
        this.video = info.video;
        this.discountText = info.discountText;
        this.discountPrice = info.discountPrice;
        this.count = info.count;
        this.weight = info.weight;
        this.colors = info.colors;
        this.description = info.description;
        // A fresh list means adding images to the copy leaves the source's gallery unchanged; the
        // strings themselves are shared.
        this.imagesGallery = new ArrayList<>();
        for (int i = 0; i < info.imagesGallery.size(); i++)
            this.imagesGallery.add(info.imagesGallery.get(i));
        this.picture = info.picture;
        this.productID = info.productID;
        this.options = info.options;
        this.numberOfImages = info.numberOfImages;
        this.maxImages = info.maxImages;
        this.previewType = info.previewType;
    }

    public CartItem() {
    }

    /**
     * Required keys are name, id, video, discountText, description, picture, productID and
     * numberOfImages. For example, if numberOfImages is missing, getInt throws and the outer catch
     * logs it, so maxImages, options and previewType keep their defaults.
     */
    public CartItem(JSONObject jsonCartItem) {
        try {
            this.name = jsonCartItem.getString("name");
            this.id = jsonCartItem.getLong("id");
            try {
                this.count = jsonCartItem.getInt("count");
            } catch (Exception e) {
                Log.e("PlusOneDummyView", e.getMessage(), e);
            }
            try {
                this.categoryID = jsonCartItem.getInt("categoryID");
            } catch (Exception e) {
                Log.e("PlusOneDummyView", e.getMessage(), e);
            }
            try {
                // The price field is filled from the key totalPrice, not price.
                this.price = jsonCartItem.getDouble("totalPrice");
            } catch (Exception e) {
                Log.e("PlusOneDummyView", e.getMessage(), e);
            }
            this.video = jsonCartItem.getString("video");
            this.discountText = jsonCartItem.getString("discountText");
            try {
                this.discountPrice = jsonCartItem.getDouble("discountPrice");
            } catch (Exception e) {
                Log.e("PlusOneDummyView", e.getMessage(), e);
            }
            try {
                this.colors = new Gson().fromJson(jsonCartItem.getJSONObject("colors").toString(), ColorItem.class);
            } catch (Exception e) {
                Log.e("PlusOneDummyView", e.getMessage(), e);
            }
            this.description = jsonCartItem.getString("description");
            // imagesGallery
            try {
                JSONArray jsonImageGalleries = jsonCartItem.getJSONArray("imageGallery");
                for (int j = 0; j < jsonImageGalleries.length(); j++)
                    this.imagesGallery.add(jsonImageGalleries.getString(j));
            } catch (Exception e) {
                Log.e("PlusOneDummyView", e.getMessage(), e);
            }
            this.picture = jsonCartItem.getString("picture");
            this.productID = jsonCartItem.getLong("productID");
            this.numberOfImages = jsonCartItem.getInt("numberOfImages");

            try {
                // optString gives an empty string for a missing key, parseInt rejects that, and
                // maxImages stays 0.
                maxImages = Integer.parseInt(jsonCartItem.optString("maxImages"));
            } catch (Exception e) {
                Log.e("PlusOneDummyView", e.getMessage(), e);
            }

            try {
                // optJSONObject returns null when the key is absent or not an object, so options
                // can end up null instead of the empty default.
                this.options = jsonCartItem.optJSONObject("options");
            } catch (Exception e) {
                Log.e("PlusOneDummyView", e.getMessage(), e);
            }

            String previewType = jsonCartItem.optString("previewType");
            // Any other or absent value leaves previewType at its default, SINGLE.
            if ("single".equals(previewType))
                this.previewType = SINGLE;
            else if ("album".equals(previewType))
                this.previewType = ALBUM;

        } catch (Exception e) {
            Log.e("PlusOneDummyView", e.getMessage(), e);
        }

    }
}
