/*
 * Plain holder for a country's id, name and two code strings.
 */
package com.solrovia.photofixapp.entity;

public class CountryInfo {
    public int id;
    public String name;
    public String code;
    public String countryCode;
}
