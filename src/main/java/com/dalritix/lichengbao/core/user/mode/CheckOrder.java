/*
 * Response body for an order status query, carrying one button message string.
 */
package com.dalritix.lichengbao.core.user.mode;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 订单状态查询结果
 */
public class CheckOrder extends BaseBean {
	public String btnMsg;
}
