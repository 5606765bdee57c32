/*
 * Plain holder for one entry: an int id and a string value.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 获取排气量
 */
public class CarExhaustScaler {
    public int id;
    public String value;
}
