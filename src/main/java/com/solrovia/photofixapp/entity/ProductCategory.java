/*
 * Category record with the same fields as CategoryInfo, but its no-arg constructor assigns the
 * defaults itself and its JSON constructor starts from them via this().
 */
package com.solrovia.photofixapp.entity;

import org.json.JSONObject;

public class ProductCategory {
    public long id;
    public String name;
    public long sapakID;
    public String imageURL;
    public String description;
    public int isMain;
    public int ord;
    public int catWight;
    public int available;
    public long groupID;

    /**
     * Copies all ten fields one by one; a new field must be added here as well as to the other two
     * constructors.
     */
    public ProductCategory(ProductCategory category) {
        this.id = category.id;
        this.name = category.name;
        this.sapakID = category.sapakID;
        this.imageURL = category.imageURL;
        this.description = category.description;
        this.isMain = category.isMain;
        this.catWight = category.catWight;
        this.ord = category.ord;
        this.available = category.available;
        this.groupID = category.groupID;

    }

    public ProductCategory() {
        this.id = 0;
        this.name = "";
        this.sapakID = 0;
        this.imageURL = "";
        this.description = "";
        this.isMain = 0;
        this.ord = 0;
        this.catWight = 0;
        this.available = 0;
        this.groupID = 0;
    }

    /**
     * Reads keys in a fixed order with throwing getters. The first missing key, say catWight,
     * stops parsing and leaves catWight, ord, available and groupID at their defaults, while id
     * through isMain keep their JSON values.
     */
    public ProductCategory(JSONObject json) {
        this();
        try {
            this.id = json.getLong("id");
            this.name = json.getString("name");
            this.sapakID = json.getLong("sapakID");
            this.imageURL = json.getString("imageURL");
            this.description = json.getString("description");
            this.isMain = json.getInt("isMain");
            this.catWight = json.getInt("catWight");
            this.ord = json.getInt("ord");
            this.available = json.getInt("available");
            this.groupID = json.getLong("groupID");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
