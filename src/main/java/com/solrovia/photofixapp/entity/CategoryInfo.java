/*
 * Category record whose fields all start at zero or empty; it can be built empty, as a
 * field-by-field copy, or from JSON.
 */
package com.solrovia.photofixapp.entity;

import org.json.JSONObject;

public class CategoryInfo {
    public long id = 0;
    public String name = "";
    public long sapakID = 0;
    public String imageURL = "";
    public String description = "";
    public int isMain = 0;
    public int catWight = 0;
    public int ord = 0;
    public int available = 0;
    public long groupID = 0;

    public CategoryInfo(CategoryInfo category) {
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

    public CategoryInfo() {
    }

    /**
     * The getters run in order and throw on a missing key, and the catch only prints the trace.
     * Fields read before the failure keep their JSON values and the rest keep their defaults; for
     * example, a missing ord leaves ord, available and groupID at 0.
     */
    public CategoryInfo(JSONObject json) {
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
