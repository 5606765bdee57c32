/*
 * Server reply for the car condition screen, adding the latest shake time and place and the car's
 * position with its address to the BaseBean fields.
 */
package com.dalritix.lichengbao.core.carcondition.model;

import com.dalritix.lichengbao.core.BaseBean;

/**
 * 车况：最近一次震动和车辆位置。errorcode "104" 表示设备未激活
 */
public class ConditionData extends BaseBean {

	/** 震动时间、地址，没有震动时都为空 */
	public String shakeTime;
	public String shakeAddress;
	/** 车辆位置，GPS(WGS84) 坐标的字符串 */
	public String latitude;
	public String longitude;
	public String currentAddress;
}
