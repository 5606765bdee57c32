/*
 * Plain data bean extending BaseBean that holds order, mileage, cost, saving, time and status
 * fields for the home page, with no logic of its own.
 */
package com.dalritix.lichengbao.core.home.model;

import com.dalritix.lichengbao.core.BaseBean;

public class HomePageInfoData extends BaseBean{
public int orderType;
public String orderNO;
public double remainMile;	
public double usedMile;
public int duration;
public int dayNum;
public String endTime;
public double mileage;
public double cost;
public double costSavings;
public String effectTime;
public String invalidTime;
public String statusType;
public String statusDesc;
}
