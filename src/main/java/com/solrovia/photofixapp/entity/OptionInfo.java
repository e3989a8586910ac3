/*
 * Gson target for one product option; hidden is a string that defaults to "false", and values
 * starts empty.
 */
package com.solrovia.photofixapp.entity;

import java.util.ArrayList;

public class OptionInfo {
    public String type;
    public String name;
    public String hidden = "false";
    public String shape;
    public ArrayList<OptionValueInfo> values = new ArrayList<>();
}
