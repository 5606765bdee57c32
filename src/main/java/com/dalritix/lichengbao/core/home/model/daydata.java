/*
 * Holds one record's mileage, cost and saving, with its date parts, all as strings.
 */
package com.dalritix.lichengbao.core.home.model;

public class daydata {
public String mileage;
public String cost;
public String costSaving;
public String month;
public String week;
public String day;
public String year;
}
