/*
 * Holds a list of CarModelr entries in datas, on top of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

/**
 * 获取车型
 */
public class CarModel extends BaseBean {
    public ArrayList<CarModelr> datas;
}
