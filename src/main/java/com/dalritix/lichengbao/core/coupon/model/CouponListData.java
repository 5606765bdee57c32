/*
 * Reply of the coupon list request; couponList starts as an empty list rather than null, and each
 * Coupon carries its values as strings.
 */
package com.dalritix.lichengbao.core.coupon.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表（order/myCouponList 的返回）
 */
public class CouponListData extends BaseBean {

	public List<Coupon> couponList = new ArrayList<Coupon>();

	/**
	 * 一张优惠券。选中后作为 extra "coupon" 传回下单页，所以要 Serializable
	 */
	public static class Coupon implements Serializable {

		/**
		 * A fixed serialVersionUID keeps a coupon passed through an intent readable while its
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;

		public String couponId; // 优惠券id，下单时传给服务器
		public String couponType; // "1"、"3" 抵扣金额，"2" 赠送里程
		public String couponValue; // 面值：元或公里，整数
		public String ratio; // 图片宽/高
		public String pic_url; // 优惠券图片
		public String float_text; // 图片上的文字

		public String getRatio() {
			return ratio;
		}

		public String getPic_url() {
			return pic_url;
		}

		public String getFloat_text() {
			return float_text;
		}
	}
}
