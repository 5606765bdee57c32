/*
 * Holds a list of Provincer entries in datas, on top of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

public class Province extends BaseBean {
    public ArrayList<Provincer> datas;
}
