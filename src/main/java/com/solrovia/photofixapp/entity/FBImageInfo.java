/*
 * Mutable holder for one album's metadata and images; the strings, count and list start empty or
 * zero.
 */
package com.solrovia.photofixapp.entity;

import java.util.ArrayList;

public class FBImageInfo {
    public String id = "";
    public int count = 0;
    public String cover_photo = "";
    public String description = "";
    public String name = "";
    public String category = "";
    public ArrayList<ImageInfo> images = new ArrayList<>();

}
