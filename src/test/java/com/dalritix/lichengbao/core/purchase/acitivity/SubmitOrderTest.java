package com.dalritix.lichengbao.core.purchase.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.coupon.activity.SelectCouponActivity;
import com.dalritix.lichengbao.core.purchase.model.ModelsMatch;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import carservice.CarServer;
import carservice.Coupon;
import carservice.Domain;
import carservice.Order;

/** B10 选优惠券、B11 提交保险订单 */
public class SubmitOrderTest extends AppTest {

	/** 车型匹配后的定制页，如同 PurchaseSelectActivity 打开它那样（雅阁 1.5T，广州，出险 0 次） */
	private PersonalCustomActivity openCustom(String phone) throws Exception {
		LoginData login = loginAs(phone);
		JSONObject q = new JSONObject().put("effect", 1).put("token", login.token).put("claimTimesId", "1")
				.put("cityId", "301").put("year", "2022").put("month", "3").put("price", "20").put("level", "0")
				.put("exhaustScaleId", "3111").put("carItemIds", "");
		HttpURLConnection c = (HttpURLConnection) new URL(CarServer.baseUrl() + "order/produceOrder").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("json=" + URLEncoder.encode(q.toString(), "UTF-8")).getBytes("UTF-8"));
		}
		String reply;
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			reply = s.useDelimiter("\\A").next();
		}
		ModelsMatch match = new Gson().fromJson(reply, ModelsMatch.class);
		assertEquals("1", match.matchStatus);
		Bundle b = new Bundle();
		b.putParcelable("value", match);
		b.putString("seriesId", "311");
		b.putString("cityId", "301");
		b.putString("claimTimeId", "1");
		b.putString("exhaustScaleId", "3111");
		b.putString("year", "2022");
		b.putString("month", "3");
		b.putString("price", "20");
		return open(PersonalCustomActivity.class, new Intent().putExtras(b));
	}

	/** 在选券页点第 index 张，带回定制页 */
	private static void pickCoupon(PersonalCustomActivity custom, int index) {
		click(custom, R.id.choose_save);
		Intent intent = waitForStarted(custom);
		SelectCouponActivity select = open(SelectCouponActivity.class, intent);
		ListView list = select.findViewById(R.id.lv_coupon);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, index, index);
		assertTrue(select.isFinishing());
		shadowOf(custom).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	@Test
	public void moneyCouponLowersTheTotalAndKmCouponShowsKm() throws Exception {
		PersonalCustomActivity custom = openCustom(PHONE);
		String total = text(custom, R.id.total_price);
		pickCoupon(custom, 1); // 新的在前：0 = 200 公里券，1 = 100 元券
		assertEquals(String.valueOf(Integer.parseInt(total) - 100), text(custom, R.id.total_price));
		assertEquals("￥" + total, text(custom, R.id.orginal_price));
		assertEquals("-￥100", text(custom, R.id.counpon_txt));
		pickCoupon(custom, 0);
		assertEquals(total, text(custom, R.id.total_price));
		assertEquals("+200km", text(custom, R.id.counpon_txt));
	}

	@Test
	public void submitCreatesAnUnpaidOrderAndOpensThePayList() throws Exception {
		PersonalCustomActivity custom = openCustom(PHONE);
		pickCoupon(custom, 1);
		String total = text(custom, R.id.total_price);
		click(custom, R.id.btn_pay);
		PayListActivity pay = follow(custom, PayListActivity.class);
		assertEquals(4, shadowOf(custom).getResultCode());
		assertTrue(custom.isFinishing());
		waitFor(() -> !text(pay, R.id.tv_totalp).isEmpty());
		assertEquals(total, text(pay, R.id.tv_totalp));
		synchronized (CarServer.store()) {
			Order o = Domain.get().orders.get(pay.getIntent().getStringExtra("orderNO"));
			assertFalse(o.paid());
			assertEquals(Integer.parseInt(total), o.price);
			assertEquals(o.orderNO, o.coupon.usedBy);
			assertEquals(100, o.coupon.value);
		}
	}

	@Test
	public void submitNeedsTheAgreementAndShowsTheServersRefusal() throws Exception {
		PersonalCustomActivity custom = openCustom(PHONE);
		pickCoupon(custom, 1);
		int orders;
		synchronized (CarServer.store()) {
			orders = Domain.get().orders.size();
			for (Coupon cp : Domain.get().user("10001").coupons) {
				cp.usedBy = "20260101100001"; // 券在别处用掉了
			}
		}
		((CheckBox) custom.findViewById(R.id.check_deal)).setChecked(false);
		click(custom, R.id.btn_pay);
		((CheckBox) custom.findViewById(R.id.check_deal)).setChecked(true);
		click(custom, R.id.btn_pay);
		waitForToast("该优惠券不可用");
		assertNull(shadowOf(custom).getNextStartedActivity());
		assertFalse(custom.isFinishing());
		synchronized (CarServer.store()) {
			assertEquals(orders, Domain.get().orders.size());
		}
	}
}
