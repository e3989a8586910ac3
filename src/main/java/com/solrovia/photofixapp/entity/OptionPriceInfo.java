/*
 * Holds price, discount and identifier data for one combination of option values.
 */
package com.solrovia.photofixapp.entity;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class OptionPriceInfo {
    public String sku;
    public String barcode;
    public double discountPrice = 0.0;
    public String discountText = "";
    public double price = 0.0;
    public List<Pair<String, String>> combinedInfos = new ArrayList<>();
    public String simulationURL;
    public int available;


    /**
     * Joins the pairs as "first : second ", so ("size","A4") and ("color","red") give "size : A4
     * color : red " with a trailing space; an empty list gives "".
     */
    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        for (Pair<String, String> combinedInfo : combinedInfos)
            info.append(combinedInfo.first).append(" : ").append(combinedInfo.second).append(" ");

        return info.toString();
    }
}
