/*
 * Adds to BaseBean a list of Price entries, a list of Year entries and a DefaultMap of default
 * values.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

/**
 * 获取价格/年限
 */
public class PurchaseYearPrice extends BaseBean {
    public ArrayList<Price> priceList;
    public ArrayList<Year> yearList;
    public DefaultMap defaultMap;
}
