/*
 * Holds a list of CarBrandr entries in datas, on top of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

/**
 * 获取品牌
 */
public class CarBrand extends BaseBean {
    public ArrayList<CarBrandr> datas;
}
