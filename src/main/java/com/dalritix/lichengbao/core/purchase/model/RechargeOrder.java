/*
 * Adds a single orderNO string to the fields of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 获取充值订单
 */
public class RechargeOrder extends BaseBean {
    public String orderNO;
}
