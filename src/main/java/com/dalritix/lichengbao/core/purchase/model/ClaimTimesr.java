/*
 * Plain holder for one entry as id and value strings.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 获取投保用户索赔次数
 */
public class ClaimTimesr {
    public String id;
    public String value;
}
