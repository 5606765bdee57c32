/*
 * Server reply with only the car's position strings and address, on top of the BaseBean fields.
 */
package com.dalritix.lichengbao.core.carcondition.model;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 车辆当前位置，GPS(WGS84) 坐标的字符串
 */
public class LocationData extends BaseBean {

	public String latitude;
	public String longitude;
	public String currentAddress;
}
