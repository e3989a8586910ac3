/*
 * Product record whose properties string holds JSON with an "options" array. numberOfOptions and
 * firstCroppingProperties each parse that array into OptionInfo objects with Gson and then read
 * their values lists. The min and max selected-image getters turn stored strings into numbers. The
 * copy constructor gives the copy its own gallery list.
 */
package com.solrovia.photofixapp.entity;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    private static final String TAG = Product.class.getSimpleName();

    public String name;
    public long id;
    public String croppingFieldProperty;
    public String properties;
    public String productCode;
    public double price;
    public String video;
    public String discountText;
    public double discountPrice;
    public String colors;
    public String description;
    public ArrayList<String> imageGallery = new ArrayList<>();
    public long categoryID;
    public String sku;
    public String barcode;
    public float weight;
    public int numberOfImages;
    public boolean available;
    public boolean isService;
    public String categoryName;
    public String categoryImageURL;
    public String categoryDescription;
    public boolean isShowProperties;
    public int haveProperty;
    public int croppingProperty;
    public String croppingData;
    public String minSelectedImage;
    public String maxSelectedImage;

    /**
     * Every string starts empty and every number and flag starts at zero or false, so a product
     * built here has no null fields.
     */
    public Product() {
        this.name = "";
        this.id = 0;
        this.croppingFieldProperty = "";
        this.properties = "";
        this.productCode = "";
        this.price = 0.0;
        this.video = "";
        this.discountText = "";
        this.discountPrice = 0.0;
        this.colors = "";
        this.description = "";
        this.imageGallery = new ArrayList<>();
        this.categoryID = 0;
        this.sku = "";
        this.barcode = "";
        this.weight = 0.0f;
        this.numberOfImages = 0;
        this.available = false;
        this.isService = false;
        this.categoryName = "";
        this.categoryImageURL = "";
        this.categoryDescription = "";
        this.isShowProperties = false;
        this.haveProperty = 0;
        this.croppingProperty = 0;
        this.croppingData = "";
        this.minSelectedImage = "";
        this.maxSelectedImage = "";
    }

    /**
     * Copies every field; the gallery gets a fresh list holding the same strings, so adding to one
     * product's gallery leaves the other's unchanged.
     */
    public Product(Product info) {
        this.name = info.name;
        this.id = info.id;
        this.croppingFieldProperty = info.croppingFieldProperty;
        this.properties = info.properties;
        this.productCode = info.productCode;
        this.price = info.price;
        this.video = info.video;
        this.discountText = info.discountText;
        this.discountPrice = info.discountPrice;
        this.colors = info.colors;
        this.description = info.description;
        this.imageGallery = new ArrayList<>();
        for (int i = 0; i < info.imageGallery.size(); i++)
            this.imageGallery.add(info.imageGallery.get(i));
        this.categoryID = info.categoryID;
        this.sku = info.sku;
        this.barcode = info.barcode;
        this.weight = info.weight;
        this.numberOfImages = info.numberOfImages;
        this.available = info.available;
        this.isService = info.isService;
        this.categoryName = info.categoryName;
        this.categoryImageURL = info.categoryImageURL;
        this.categoryDescription = info.categoryDescription;
        this.isShowProperties = info.isShowProperties;
        this.haveProperty = info.haveProperty;
        this.croppingProperty = info.croppingProperty;
        this.croppingData = info.croppingData;
        this.minSelectedImage = info.minSelectedImage;
        this.maxSelectedImage = info.maxSelectedImage;
    }

    /**
     * A null or empty string gives 0; otherwise parseInt is used, so "3" gives 3 and a non-numeric
     * string throws NumberFormatException to the caller.
     */
    public int getMinSelectedImage() {
        return TextUtils.isEmpty(minSelectedImage) ? 0 : Integer.parseInt(minSelectedImage);
    }

    /**
     * Same rule as getMinSelectedImage, applied to maxSelectedImage.
     */
    public int getMaxSelectedImage() {
        return TextUtils.isEmpty(maxSelectedImage) ? 0 : Integer.parseInt(maxSelectedImage);
    }

    /**
     * Counts option values, not options: two options holding 3 and 2 values give 5.
     */
    public int numberOfOptions() {
        int count = 0;
        ArrayList<OptionInfo> options = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(properties);
            JSONArray jsonOptions = json.getJSONArray("options");
            for (int i = 0; i < jsonOptions.length(); i++) {
                JSONObject jsonOption = jsonOptions.getJSONObject(i);
                // Gson errors are not JSONExceptions, so a malformed option object escapes this
                // method instead of reaching the catch below.
                options.add(new Gson().fromJson(jsonOption.toString(), OptionInfo.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }

        for (OptionInfo optionInfo : options) {
            // An option whose values list is null adds nothing to the count.
            if (optionInfo.values != null)
                count += optionInfo.values.size();
        }

        return count;
    }

    /**
     * Parses properties the same way as numberOfOptions. Options whose values list is null or
     * empty are skipped, and "" is returned when no option has any value.
     */
    public String firstCroppingProperties() {
        String result = "";
        ArrayList<OptionInfo> options = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(properties);
            JSONArray jsonOptions = json.getJSONArray("options");
            for (int i = 0; i < jsonOptions.length(); i++) {
                JSONObject jsonOption = jsonOptions.getJSONObject(i);
                options.add(new Gson().fromJson(jsonOption.toString(), OptionInfo.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }

        // cropping property of the first value of the first option that has values
        for (OptionInfo optionInfo : options) {
            if (optionInfo.values == null)
                continue;
            for (OptionValueInfo value : optionInfo.values)
                return value.croppingProperty;
        }

        return result;
    }
}
