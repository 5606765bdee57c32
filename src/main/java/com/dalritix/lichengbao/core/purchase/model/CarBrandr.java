/*
 * Plain holder for one brand entry's id, name and alphaCode strings.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 获取品牌
 */
public class CarBrandr {
    public String brandId;
    public String brandName;
    public String alphaCode;
}
