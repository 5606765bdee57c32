/*
 * Plain holder for one series entry's id and name strings.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 获取车系
 */
public class CarSeriesr {
    public String seriesId;
    public String seriesName;
}
