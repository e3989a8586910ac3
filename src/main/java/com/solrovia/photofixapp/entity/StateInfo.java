/*
 * Pairs a state's numeric id with its name, which starts null.
 */
package com.solrovia.photofixapp.entity;

public class StateInfo {


    public int id = 0;

    public String name;
}
