/*
 * Adds two int fields, pricePerUnit and minRecharge, and a remainMile string to BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 获取可用里程和充值价格
 */
public class RechargeInfo extends BaseBean {
    public int pricePerUnit;
    public int minRecharge;
    public String remainMile;
}
