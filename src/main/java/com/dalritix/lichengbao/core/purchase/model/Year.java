/*
 * Plain holder for a single year value kept as a string.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 获取年限
 */
public class Year {
    public String year;
}
