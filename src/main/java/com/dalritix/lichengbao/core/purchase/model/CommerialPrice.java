/*
 * Adds a single commericalPrice string to the fields of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 获取商业险价格
 */
public class CommerialPrice extends BaseBean {
    public String commericalPrice;
}
