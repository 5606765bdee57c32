/*
 * Plain holder of two public status strings; it does not extend the base bean.
 */
package com.dalritix.lichengbao.core.mydevice.model;

/**
 * 购买保险、充值状态
 */
public class PurchaseData {

    public String buyInsStatus;
    public String rechargeStatus;

}
