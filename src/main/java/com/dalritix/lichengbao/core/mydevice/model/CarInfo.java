/*
 * Holds five public string fields describing a car, on top of the shared base bean.
 */
package com.dalritix.lichengbao.core.mydevice.model;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 车辆信息
 */
public class CarInfo extends BaseBean {

    public String boxIdType;
    public String serie;
    public String modelName;
    public String brand;
    public String exhaustScale;

}
