/*
 * Wraps a list of PurchaseData entries in a bean that extends the shared base bean.
 */
package com.dalritix.lichengbao.core.mydevice.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

/**
 * 充值状态
 */
public class PurchaseInfo extends BaseBean {
    public ArrayList<PurchaseData> datas;
}
