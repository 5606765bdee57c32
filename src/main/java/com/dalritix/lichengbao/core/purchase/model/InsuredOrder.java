/*
 * Adds order number, info and price strings to the fields of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 获取投保订单
 */
public class InsuredOrder extends BaseBean {
    public String orderNO;
    public String orderInfo;
    public String orderPrice;
}
