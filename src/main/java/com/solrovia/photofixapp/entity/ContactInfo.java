package com.solrovia.photofixapp.entity;

/**
 * One phone number of a device contact, as GlobalFunc.getContacts reads it. A contact with several
 * numbers gives one entry per number. selected marks the entries picked for import.
 */
public class ContactInfo {
    public String name;
    public String phone;
    public boolean selected = false;

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
