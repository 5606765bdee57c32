/*
 * One page of the shake history reply: a list of records, each with the time and address of one
 * shake.
 */
package com.dalritix.lichengbao.core.carcondition.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.List;

/**
 * 异动（震动）历史的一页
 */
public class TransactionHistoryData extends BaseBean {

	public List<TransactionRecord> datas;

	/**
	 * 一次震动
	 */
	public static class TransactionRecord {
		public String shakeTime;
		public String shakeAddress;
	}
}
