/*
 * Holds one option value's tag flag, image, title, cropping property and fixed price.
 */
package com.solrovia.photofixapp.entity;

public class OptionValueInfo {
    public boolean isTag;
    public String image;
    public String title;
    public String croppingProperty;
    public double fixedPrice;
}
