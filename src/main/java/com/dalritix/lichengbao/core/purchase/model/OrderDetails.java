/*
 * Adds order info, number and price strings to BaseBean, plus a list of InsuraceInfo items and a
 * list of PayInfo entries.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderDetails extends BaseBean {
    public String orderInfo;
    public String orderNO;
    public String orderPrice;
    public ArrayList<InsuraceInfo> orderItems;
    public ArrayList<PayInfo> payTypeList;
}
