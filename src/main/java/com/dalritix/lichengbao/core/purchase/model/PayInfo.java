/*
 * Plain holder for one payment option's id and name strings.
 */
package com.dalritix.lichengbao.core.purchase.model;

/**
 * 支付方式
 */
public class PayInfo {
    public String payId;
    public String payName;
}
