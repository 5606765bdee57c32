/*
 * Bean that carries a single public string field, info, on top of the base bean.
 */
package com.dalritix.lichengbao.core.mydevice.view;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 判断是否激活
 */
public class activateInfo extends BaseBean {
    public String info;
}
