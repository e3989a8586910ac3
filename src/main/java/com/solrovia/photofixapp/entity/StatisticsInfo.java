/*
 * Holds four long counters as public fields, each starting at zero.
 */
package com.solrovia.photofixapp.entity;

public class StatisticsInfo {

    public long status = 0;
    public long count = 0;
    public long comming = 0;
    public long maybe = 0;
}
