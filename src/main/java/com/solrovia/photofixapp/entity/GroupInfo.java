/*
 * Group record built empty, as a copy, or from JSON; isMain() turns the stored integer flag into a
 * boolean.
 */
package com.solrovia.photofixapp.entity;

import org.json.JSONObject;

public class GroupInfo {
    public long id;
    public String name;
    public long sapakID;
    public String imageURL;
    public String description;
    public int isMain;
    public int ord;
    public int available;

    public GroupInfo(GroupInfo group) {
        this.id = group.id;
        this.name = group.name;
        this.sapakID = group.sapakID;
        this.imageURL = group.imageURL;
        this.description = group.description;
        this.isMain = group.isMain;
        this.ord = group.ord;
        this.available = group.available;

    }

    public GroupInfo() {
        this.id = 0;
        this.name = "";
        this.sapakID = 0;
        this.imageURL = "";
        this.description = "";
        this.isMain = 0;
        this.ord = 0;
        this.available = 0;
    }

    /**
     * Calling this() first sets every field to zero or empty. A key missing from the JSON stops
     * the getters there and leaves the remaining fields at those defaults instead of null.
     */
    public GroupInfo(JSONObject json) {
        this();
        try {
            this.id = json.getLong("id");
            this.name = json.getString("name");
            this.sapakID = json.getLong("sapakID");
            this.imageURL = json.getString("imageURL");
            this.description = json.getString("description");
            this.isMain = json.getInt("isMain");
            this.ord = json.getInt("ord");
            this.available = json.getInt("available");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the flag is exactly 1; values such as 0, 2 or -1 all give false.
     */
    public boolean isMain() {
        return isMain == 1;
    }
}
