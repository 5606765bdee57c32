/*
 * Runs each picker the selection screen uses: brand grouping with the letter side bar, the
 * brand/model/series/displacement chain with "其他" at any level, municipality versus province/city,
 * the claim count, and the year/month/price wheels. Each test checks both the text shown on the
 * selection screen and the id fields it keeps for the server.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.purchase.view.IndexSideBarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** B2–B5 选车、城市、出险次数、购车年月和价格，结果回到“购买”选择页 */
public class SelectCarTest extends PurchaseSteps {

	@Test
	public void brandsAreGroupedByLetterAndTheSideBarJumps() {
		loginAs(PHONE);
		// The short screen is set before opening so the list overflows and a jump is visible.
		RuntimeEnvironment.setQualifiers("h240dp"); // 矮屏：列表放不下，才能看出跳转
		SelectCarBrandActivity a = open(SelectCarBrandActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.append(shown(list.getAdapter().getView(i, null, list))).append(' ');
		assertEquals("A 奥迪 B 宝马 本田 D 大众 F 丰田 X 现代 ", rows.toString());
		// 按住索引条上的 D
		IndexSideBarView bar = (IndexSideBarView) a.findViewById(R.id.sideBar);
		// The touch lands in the middle of the fourth letter slot (index 3): height × 3.5 /
		// letters.length.
		float y = bar.getHeight() * (3 + 0.5f) / IndexSideBarView.letters.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("D", text(a, R.id.textview));
		// Position 5 is the "D" header in the row order A, 奥迪, B, 宝马, 本田, D.
		waitFor(() -> list.getFirstVisiblePosition() == 5);
	}

	@Test
	public void carDownToDisplacement() {
		PurchaseSelectActivity psa = openSelect();
		pickCar(psa, "大众", "一汽-大众", "速腾", "1.6L");
		assertEquals("一汽-大众/速腾/1.6L", text(psa, R.id.tv_brand));
		// exhaustScaleId is the displacement's id, 4112 for this 1.6L.
		assertEquals("4112", psa.exhaustScaleId);
	}

	@Test
	public void otherAtEachLevel() {
		PurchaseSelectActivity psa = openSelect();
		// sid is the id of the last real pick, and type is the level at which "其他" was chosen:
		// brand gives 3/2, model gives 31/3, series gives 311/4.
		pickCar(psa, "本田", "其他");
		assertEquals("其他", text(psa, R.id.tv_brand));
		assertTrue(psa.isOtherCarId);
		assertEquals("3", psa.sid);
		assertEquals("2", psa.type);
		pickCar(psa, "本田", "广汽本田", "其他");
		assertEquals("广汽本田/其他", text(psa, R.id.tv_brand));
		assertEquals("31", psa.sid);
		assertEquals("3", psa.type);
		pickCar(psa, "本田", "广汽本田", "雅阁", "其他");
		assertEquals("广汽本田/雅阁/其他", text(psa, R.id.tv_brand));
		assertEquals("311", psa.sid);
		assertEquals("4", psa.type);
	}

	@Test
	public void municipalityReturnsAtOnceAndProvinceLeadsToCity() {
		PurchaseSelectActivity psa = openSelect();
		// A municipality returns straight from the province list with its own id.
		pickCity(psa, "北京市", null);
		assertEquals("北京市", text(psa, R.id.tv_city));
		assertEquals("1", psa.cityId);
		pickCity(psa, "广东省", "深圳市");
		assertEquals("深圳市", text(psa, R.id.tv_city));
		assertEquals("302", psa.cityId);
	}

	@Test
	public void claimCount() {
		PurchaseSelectActivity psa = openSelect();
		pickClaims(psa, "3次及以上");
		assertEquals("3次及以上", text(psa, R.id.tv_num));
		assertEquals("4", psa.claimTimeId);
	}

	@Test
	public void yearMonthPriceFromTheWheels() {
		PurchaseSelectActivity psa = openSelect();
		// Wheel defaults are relative to the current year, so expectations use it too.
		int thisYear = java.time.LocalDate.now().getYear();
		// 默认：两年前 6 月 15 万
		pickYearPrice(psa, -1, -1, -1);
		assertEquals((thisYear - 2) + "/6/15万", text(psa, R.id.tv_car));
		// 第 4 项年份（3 年前）、3 月、第 1 项价格（5 万）
		pickYearPrice(psa, 3, 2, 0);
		assertEquals((thisYear - 3) + "/3/5万", text(psa, R.id.tv_car));
		assertEquals(String.valueOf(thisYear - 3), psa.year);
		assertEquals("3", psa.month);
		assertEquals("5", psa.price);
	}
}
