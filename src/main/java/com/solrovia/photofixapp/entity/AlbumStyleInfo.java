/*
 * Mutable holder for one album style; its strings and image list start empty and selected starts
 * false, so readers need no null checks.
 */
package com.solrovia.photofixapp.entity;

import java.util.ArrayList;

public class AlbumStyleInfo {
    public String guid = "";
    public int count = 0;
    public String cover_photo = "";
    public String description = "";
    public String name = "";
    public String category = "";
    public boolean selected = false;
    public ArrayList<ImageInfo> images = new ArrayList<>();
}
