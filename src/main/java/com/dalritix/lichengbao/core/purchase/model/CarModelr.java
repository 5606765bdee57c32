/*
 * Plain holder for one model entry's id and name strings.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 获取车型
 */
public class CarModelr {
    public String modelId;
    public String modelName;
}
