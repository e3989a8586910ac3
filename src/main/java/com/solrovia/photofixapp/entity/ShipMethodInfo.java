/*
 * Holds one shipping method's prices and weight bounds for a country as public fields; its three
 * text fields start null.
 */
package com.solrovia.photofixapp.entity;

public class ShipMethodInfo {


    public long id = 0;

    public long shippingMethodID = 0;
    public long countryID = 0;
    public String shippingMethodName;
    public String shippingMethodDescription;
    public float price = 0;
    public float weightFrom = 0;
    public float weightTo = 0;
    public float weightPrice = 0;
    public float fixedPrice = 0;
    public String sapakID ;
}
