/*
 * Wraps a list of value items; CartItem fills it from JSON through Gson.
 */
package com.solrovia.photofixapp.entity;

import java.util.ArrayList;

public class ColorItem {
    public ArrayList<ValueItem> values = new ArrayList<>();
}
