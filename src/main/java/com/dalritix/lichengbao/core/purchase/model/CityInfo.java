/*
 * Holds a list of CityInfor entries in datas, on top of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

public class CityInfo extends BaseBean {
    public ArrayList<CityInfor> datas;
}
