/*
 * Adds seven payment order fields to BaseBean, all kept as strings, including the time stamp and
 * sign.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 获取微信支付订单
 */
public class WechatPayOrder extends BaseBean {
    public String partnerId;
    public String prepayId;
    public String packages;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String appid;
}
