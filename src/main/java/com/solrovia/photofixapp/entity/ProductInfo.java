/*
 * Describes a product together with its chosen photos, resolved from JSON against a map of known
 * photos. The JSON constructor reads file names grouped under folder titles. It turns each name
 * into a string through Utils.fileNameToUrl and looks up that string's hash in the map, keeping
 * only the matches.
 */
package com.solrovia.photofixapp.entity;

import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.solrovia.photofixapp.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfo {
    private static final String TAG = "ProductInfo";

    public long id;
    public String name = "";
    public String path = "";
    public int limit;
    public boolean isMainProduct;
    public ArrayList<Pair<Integer, Integer>> images = new ArrayList<>();

    /**
     * The images list and its pairs are recreated, so changing the copy's list leaves the source's
     * list unchanged.
     */
    public ProductInfo(ProductInfo info) {
        this.name = info.name;
        this.id = info.id;
        this.path = info.path;
        this.limit = info.limit;
        this.isMainProduct = info.isMainProduct;
        this.images = new ArrayList<>();
        for (int i = 0; i < info.images.size(); i++)
            this.images.add(Pair.create(info.images.get(i).first, info.images.get(i).second));
    }

    public ProductInfo(JSONObject json, String baseUrl, SparseArray<Pair<Integer, Integer>> photoMap) {
        try {
            this.name = json.optString("name");
            this.id = json.optLong("id");
            this.path = json.optString("path");
            this.limit = json.optInt("limit");
            // The flag comes from the JSON key main.
            this.isMainProduct = json.optBoolean("main");
            // The fields above use opt lookups, but a missing images object throws here. That
            // leaves images empty while the earlier fields keep their values.
            JSONObject jsonImages = json.getJSONObject("images");
            JSONArray jsonNames = jsonImages.names();
            for (int i = 0; i < jsonNames.length(); i++) {
                String title = jsonNames.getString(i);
                JSONArray jsonItems = jsonImages.getJSONArray(title);
                for (int k = 0; k < jsonItems.length(); k++) {
                    String image = jsonItems.getString(k);

                    // photos are keyed by the hash of their full url
                    String url = Utils.fileNameToUrl(baseUrl, title, image);
                    Pair<Integer, Integer> imagesPair = photoMap.get(url.hashCode());

                    // Files with no entry in photoMap are skipped without notice, so images can
                    // hold fewer entries than the listed files.
                    if (imagesPair != null)
                        images.add(imagesPair);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
