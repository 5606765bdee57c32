/*
 * Adds order price and mileage strings to BaseBean, plus a list of PayInfo entries.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

public class RechargeOrderInfo extends BaseBean {
    public String orderPrice;
    public String mileage;
    public ArrayList<PayInfo> payTypeList;
}
