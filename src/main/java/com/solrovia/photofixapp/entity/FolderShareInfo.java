/*
 * Holds a directory string and a share flag that defaults to "Yes".
 */
package com.solrovia.photofixapp.entity;

public class FolderShareInfo {
    public String dir = "";
    public String IsShare = "Yes";
}
