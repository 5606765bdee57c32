/*
 * Plain holder for default price, year and month, all kept as strings.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 获取默认价格，年限，月份
 */
public class DefaultMap {
    public String defaultPrice;
    public String defaultYear;
    public String defaultMonth;
}
