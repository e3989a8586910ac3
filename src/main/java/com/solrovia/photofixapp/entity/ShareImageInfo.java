/*
 * Holds a share result, an album key and a message as text fields that start empty.
 */
package com.solrovia.photofixapp.entity;

public class ShareImageInfo {
    public String result = "";
    public String facebookAlbumKey = "";
    public String message = "";
}
