/*
 * Holds a list of CarExhaustScaler entries in datas, on top of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

/**
 * 获取排气量
 */
public class CarExhaustScale extends BaseBean {
    public ArrayList<CarExhaustScaler> datas;
}
