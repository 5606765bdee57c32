/*
 * Holds three public string fields for a device, extending the shared base bean.
 */
package com.dalritix.lichengbao.core.mydevice.model;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 设备信息
 */
public class DeviceInfo extends BaseBean {

    public String activeState;
    public String workState;
    public String boxId;
}
