/*
 * Holds an image id and two URL strings, all null until assigned.
 */
package com.solrovia.photofixapp.entity;

public class ImageInfo {
    public String id;
    public String url_s;
    public String url;
}
