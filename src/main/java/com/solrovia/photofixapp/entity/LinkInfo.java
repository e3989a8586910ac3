/*
 * Holds five link-related strings, each starting as an empty string.
 */
package com.solrovia.photofixapp.entity;

public class LinkInfo {
    public String type = "";
    public String link = "";
    public String content = "";
    public String google = "";
    public String faceLink = "";
}
