/*
 * Holds one review as plain public fields that default to zero or empty strings, so an instance
 * made by the empty constructor starts with no null text.
 */
package com.solrovia.photofixapp.entity;

public class ReviewInfo {
    public int id = 0;
    public String name = "";
    public String image = "";
    public String review = "";
    public float rating = 0;
    public String source = "";
    public String sourceWebsite = "";
    public String postDate = "";

    public ReviewInfo()
    {

    }

    /**
     * Copies every argument as given, so a null passed here replaces the empty default.
     */
    public ReviewInfo(int id, String name, String image, String review, float rating, String source, String sourceWebsite, String postDate)
    {
        this.id = id;
        this.name = name;
        this.image = image;
        this.review = review;
        this.rating = rating;
        this.source = source;
        this.sourceWebsite = sourceWebsite;
        this.postDate = postDate;
    }
}
