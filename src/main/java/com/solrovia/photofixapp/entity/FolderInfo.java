/*
 * Pairs a folder title with a list of file strings, both starting empty.
 */
package com.solrovia.photofixapp.entity;

import java.util.ArrayList;

public class FolderInfo {
    public String title = "";
    public ArrayList<String> files = new ArrayList<>();
}
