/*
 * Data holder for one shipment record, filled by Gson from JSON fields of the same names.
 */
package com.dalritix.lichengbao.core.logistics.model;

public class LogisticsInfo{
	public String id;
	public String progress;
	public String waybil;
	public String company;
	public String deliveryDate;
	public String goodsType;
	public String proDescription;  //装置描述
	public String goodsDescription;  //终端描述
}
