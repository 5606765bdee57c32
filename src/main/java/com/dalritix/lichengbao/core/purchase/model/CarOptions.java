/*
 * Holds a list of CarOptionsr entries in datas, on top of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

/**
 * 车损险/三责险/车上人员
 */
public class CarOptions extends BaseBean {
    public ArrayList<CarOptionsr> datas;
}
