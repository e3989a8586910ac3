/*
 * Holds a movie name, path, images string and index, each defaulting to empty or zero.
 */
package com.solrovia.photofixapp.entity;

public class MovieInfo {
    public String name = "";
    public String path = "";
    public String images = "";
    public int index = 0;
}
