/*
 * Holds a notification's id, text fields, link, time and image, all unset by default.
 */
package com.solrovia.photofixapp.entity;

public class NotificationInfo {
    public long id;
    public String description;
    public String link;
    public String time;
    public String title;
    public String image;

}
