/*
 * Holds one shipping address, its linked ids, weight and price as public fields with zero or empty
 * defaults.
 */
package com.solrovia.photofixapp.entity;

public class ShipAddressInfo {


    public long id = 0;
    public long clientID = 0;
    public long countryID = 0;
    public long shippingMethodID = 0;
    public long shipmentPricingID = 0;
    public String firstName = "";
    public String lastName = "";
    /**
     * phone alone has no default and stays null until set.
     */
    public String phone;
    public String email = "";
    public String city = "";
    public String postalCode = "";
    public String address1 = "";
    public String address2 = "";
    public float weight = 0.00f;
    public float price = 0.00f;

    public long stateID = 0;
}
