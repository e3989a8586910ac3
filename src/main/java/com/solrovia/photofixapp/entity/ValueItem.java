/*
 * Pairs a name with a value as two public strings, both null until set.
 */
package com.solrovia.photofixapp.entity;

public class ValueItem {
    public String name;
    public String value;

    public ValueItem()
    {

    }

    public ValueItem(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
