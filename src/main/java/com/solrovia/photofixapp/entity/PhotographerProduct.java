/*
 * Groups a named, numbered list of Product objects, built empty, as a copy, or parsed from JSON.
 */
package com.solrovia.photofixapp.entity;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotographerProduct {
    public String name;
    public long id;
    public ArrayList<Product> products;

    /**
     * The copy has its own list but holds the same Product objects as the source.
     */
    public PhotographerProduct(PhotographerProduct info) {
        this.name = info.name;
        this.id = info.id;
        this.products = new ArrayList<>();
        for (int i = 0; i < info.products.size(); i++)
            this.products.add(info.products.get(i));
    }

    public PhotographerProduct() {
        this.name = "";
        this.id = 0;
        this.products = new ArrayList<>();
    }

    public PhotographerProduct(JSONObject json) {
        this();
        try {
            this.name = json.getString("name");
            this.id = json.getLong("id");
            this.products = new ArrayList<>();

            // Gson turns each array entry into a Product. If one entry fails, the catch keeps the
            // products added before it and drops the rest; a missing products key leaves the list
            // empty.
            JSONArray jsonProducts = json.getJSONArray("products");
            for (int i = 0; i < jsonProducts.length(); i++)
                this.products.add(new Gson().fromJson(jsonProducts.getJSONObject(i).toString(), Product.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
