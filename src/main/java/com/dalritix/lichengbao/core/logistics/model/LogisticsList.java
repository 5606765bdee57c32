/*
 * Server reply envelope carrying the shipment records, built by Gson.
 */
package com.dalritix.lichengbao.core.logistics.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;

public class LogisticsList extends BaseBean {
	public ArrayList<LogisticsInfo> logisticsList;
}
