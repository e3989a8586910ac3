/*
 * Holds a video's id, thumbnail, title, type and path as strings that default to empty.
 */
package com.solrovia.photofixapp.entity;

public class VideoInfo {
    public String id = "";
    public String thumb = "";
    public String title = "";
    public String type = "";
    public String path = "";

    public VideoInfo()
    {

    }

    /**
     * The argument order differs from the field order: path comes before type, and title comes
     * last.
     */
    public VideoInfo( String id, String thumb, String path, String type,String title )
    {
        this.id = id;
        this.thumb = thumb;
        this.title = title;
        this.path = path;
        this.type = type;
    }
}
