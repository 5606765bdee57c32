/*
 * Maps numeric code strings from order data to display names read from the app's string resources.
 * Each method parses its input to an int, treating null or empty as 0, then switches on it;
 * non-numeric text throws NumberFormatException. Order types and reimbursement types give an empty
 * string for unmatched codes, while pay types fall back to the onLinepay string.
 */
package com.dalritix.lichengbao.core.orderform.orderutils;

import android.content.Context;

import com.dalritix.lichengbao.R;

@SuppressWarnings("HardCodedStringLiteral")
public class OrderStatus_TypeSet {
	
	/**
	 * Pay-type codes; the RE_ constants below reuse the same numbers for a separate reimbursement
	 * code space, so 1 means the wechatpay label or the bankCard label depending on which method
	 * reads it.
	 */
	private static final int WECHAT = 1;
	private static final int ALIPAY = 2;
	private static final int RE_BANK = 1;
	private static final int RE_ALIPAY = 2;

	public static String getOrderType(String ORDERTYPE_IND,Context con){
		String result = "";
		int num = 0;
		if (ORDERTYPE_IND != null && ORDERTYPE_IND.length() > 0) {
			num = Integer.parseInt(ORDERTYPE_IND);
		}
		// Codes 1 through 16 each select orderType_name_N; 0 (from null or empty input), negative
		// values and values above 16 leave the result empty.
		switch (num) {
		case 1:
			result = con.getResources().getString(R.string.orderType_name_1);
			break;
		case 2:
			result = con.getResources().getString(R.string.orderType_name_2);
			break;
		case 3:
			result = con.getResources().getString(R.string.orderType_name_3);
			break;
		case 4:
			result = con.getResources().getString(R.string.orderType_name_4);
			break;
		case 5:
			result = con.getResources().getString(R.string.orderType_name_5);
			break;
		case 6:
			result = con.getResources().getString(R.string.orderType_name_6);
			break;
		case 7:
			result = con.getResources().getString(R.string.orderType_name_7);
			break;
		case 8:
			result = con.getResources().getString(R.string.orderType_name_8);
			break;
		case 9:
			result = con.getResources().getString(R.string.orderType_name_9);
			break;
		case 10:
			result = con.getResources().getString(R.string.orderType_name_10);
			break;
		case 11:
			result = con.getResources().getString(R.string.orderType_name_11);
			break;
		case 12:
			result = con.getResources().getString(R.string.orderType_name_12);
			break;
		case 13:
			result = con.getResources().getString(R.string.orderType_name_13);
			break;
		case 14:
			result = con.getResources().getString(R.string.orderType_name_14);
			break;
		case 15:
			result = con.getResources().getString(R.string.orderType_name_15);
			break;
		case 16:
			result = con.getResources().getString(R.string.orderType_name_16);
			break;
		}
		return result;
	}
	
	public static String getReimburseName(String reimburseTypeStr,Context context){
		String result = "";
		int num = 0;
		if (reimburseTypeStr != null && reimburseTypeStr.length() > 0) {
			num = Integer.parseInt(reimburseTypeStr);
		}
		switch (num) {
			case RE_BANK:
				result = context.getResources().getString(R.string.bankCard);
				break;
			case RE_ALIPAY:
				result = context.getResources().getString(R.string.alipay);
				break;
			default:
				break;
		}
		return result;
	}
	
	public static String getPayTypeName(String payTypeStr,Context context){
		String result = "";
		int num = 0;
		if (payTypeStr != null && payTypeStr.length() > 0) {
			num = Integer.parseInt(payTypeStr);
		}
		switch (num) {
		case WECHAT:
			result = context.getResources().getString(R.string.wechatpay);
			break;

		case ALIPAY:
			result = context.getResources().getString(R.string.alipay);
			break;
		// Any other code, including 0 from null or empty input, shows the onLinepay label rather
		// than an empty string.
		default:
			result = context.getResources().getString(R.string.onLinepay);
			break;
		}
		return result;
	}
	
}
