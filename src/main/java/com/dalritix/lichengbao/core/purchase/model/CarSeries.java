/*
 * Holds a list of CarSeriesr entries in datas, on top of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

/**
 * 获取车系
 */
public class CarSeries extends BaseBean {
    public ArrayList<CarSeriesr> datas;
}
