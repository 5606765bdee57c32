/*
 * Holds a list of ClaimTimesr entries in datas, on top of BaseBean.
 */
package com.dalritix.lichengbao.core.purchase.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

/**
 * 获取投保用户索赔次数
 */
public class ClaimTimes extends BaseBean {
    public ArrayList<ClaimTimesr> datas;
}
