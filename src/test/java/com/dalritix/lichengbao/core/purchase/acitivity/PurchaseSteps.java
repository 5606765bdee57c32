/*
 * Shared steps for the purchase tests that act like a user on each picker screen. Each step clicks
 * the field on the selection screen and follows the picker activity it started. It waits for the
 * picker's list to load, clicks the row whose visible text matches, then passes each child's
 * result back to its opener. filledSelect chains openSelect with every picker to reach a screen
 * ready for next. serverPrice asks the server's catalog for the commercial premium, so tests can
 * compare against it.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.purchase.view.WheelView;

import carservice.CarServer;
import carservice.Domain;

import java.util.HashMap;
import java.util.Map;

/** 购买各测试共用的步骤：像用户一样走各个选择界面，把子界面的结果交回打开它的界面 */
abstract class PurchaseSteps extends AppTest {

	/** 文字为 text 的行；没有为 -1 */
	protected static int row(ListView list, String text) {
		// Each row is built fresh with getView, so rows scrolled off screen are found too. The
		// match is on the row's whole visible text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(shown(list.getAdapter().getView(i, null, list)))) return i;
		}
		return -1;
	}

	/** 一行里看得见的文字 */
	protected static String shown(View v) {
		// Hidden views add nothing. TextViews add their text, and groups concatenate their
		// children depth-first: a row with visible texts "1" and "次" reads "1次".
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** 等列表加载后点文字为 text 的一行 */
	protected static void clickRow(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		// Lists load asynchronously, so the helper waits for both an adapter and a matching row
		// before clicking.
		waitFor(() -> list.getAdapter() != null && row(list, text) >= 0);
		clickRow(list, row(list, text));
	}

	protected static void clickRow(ListView list, int i) {
		// The item click gets a freshly built row view. Idling the main looper then runs whatever
		// the click posted, such as starting the next screen or finishing.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点滚轮的第 index 项（不含上下空行） */
	protected static void clickWheel(WheelView wheel, int index) {
		((ViewGroup) wheel.getChildAt(0)).getChildAt(index + 2).performClick();
		// Idle so the wheel's selection handling finishes before the caller reads or confirms it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * 后台替身对这些选择的商业险报价：level, exhaustScaleId, companyId, mileageId, amountId, claimTimesId, year, month, price,
	 * 可再加 glassPartId, sdewPartIds
	 */
	protected static String serverPrice(String... v) {
		// Values map to keys by position. Keys past the given values stay absent, so m::get
		// returns null for them, and more than eleven values would overrun keys.
		String[] keys = {"level", "exhaustScaleId", "companyId", "mileageId", "amountId", "claimTimesId", "year", "month", "price",
				"glassPartId", "sdewPartIds"};
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < v.length; i++) m.put(keys[i], v[i]);
		synchronized (CarServer.store()) {
			// Computes with the same catalog data the server uses, under the store lock, and
			// returns only the commercial part as text.
			return String.valueOf(Domain.get().catalog.plan(m::get, false).commercial);
		}
	}

	/** 选车：品牌、车型、车系、排量，任一级可为“其他”（到此为止） */
	protected void pickCar(PurchaseSelectActivity psa, String... path) {
		// One screen per level, so path may hold one to four entries.
		Class<?>[] screens = {SelectCarBrandActivity.class, SelectCarModelsActivity.class,
				SelectCarVehiclesActivity.class, SelectCarDisplacementActivity.class};
		click(psa, R.id.linear_brand);
		// opened[0] is the selection screen, and opened[i + 1] is the screen reached by the i-th
		// click.
		Activity[] opened = new Activity[path.length + 1];
		opened[0] = psa;
		for (int i = 0; i < path.length; i++) {
			opened[i + 1] = follow(opened[i], screens[i].asSubclass(Activity.class));
			clickRow(opened[i + 1], R.id.listview, path[i]);
		}
		// Results go back innermost first, so every screen has its child's answer before handing
		// its own upward. For ("本田", "其他") the models screen returns to the brand screen, then the
		// brand screen returns to psa.
		for (int i = path.length; i > 0; i--) returnResult(opened[i - 1], opened[i]);
	}

	/** 选投保城市：直辖市只点省一级 */
	protected void pickCity(PurchaseSelectActivity psa, String province, String city) {
		click(psa, R.id.linear_city);
		SelectProvinceActivity p = follow(psa, SelectProvinceActivity.class);
		clickRow(p, R.id.listview, province);
		// A null city means a municipality, whose province click is itself the answer.
		if (city != null) {
			SelectCityActivity c = follow(p, SelectCityActivity.class);
			clickRow(c, R.id.listview, city);
			returnResult(p, c);
		}
		returnResult(psa, p);
	}

	protected void pickClaims(PurchaseSelectActivity psa, String value) {
		click(psa, R.id.linear_num);
		SelectFromOutTheNumberActivity n = follow(psa, SelectFromOutTheNumberActivity.class);
		clickRow(n, R.id.listview, value);
		returnResult(psa, n);
	}

	/** 购车年月和价格：点滚轮的第几项（-1 为保留默认），再点“确定” */
	protected void pickYearPrice(PurchaseSelectActivity psa, int year, int month, int price) {
		click(psa, R.id.linear_car);
		SelectCarYearPriceActivity y = follow(psa, SelectCarYearPriceActivity.class);
		// The confirm button becomes visible once the wheels are filled, and clicking wheels
		// earlier would hit empty lists.
		waitFor(() -> y.findViewById(R.id.tv_right).getVisibility() == View.VISIBLE);
		if (year >= 0) clickWheel((WheelView) y.findViewById(R.id.wheelyear), year);
		if (month >= 0) clickWheel((WheelView) y.findViewById(R.id.wheelmonth), month);
		if (price >= 0) clickWheel((WheelView) y.findViewById(R.id.wheelprice), price);
		click(y, R.id.tv_right);
		returnResult(psa, y);
	}

	/** 未买过的用户打开选择页 */
	protected PurchaseSelectActivity openSelect() {
		loginAs(PHONE);
		PurchaseSelectActivity psa = open(PurchaseSelectActivity.class, new Intent());
		ListView items = (ListView) psa.findViewById(R.id.listcheck);
		// Waiting for the checklist rows lets tests tick items right after opening.
		waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
		return psa;
	}

	/** 选完车、城市、出险次数、年月价格（默认值） */
	protected PurchaseSelectActivity filledSelect(String province, String city, String... car) {
		PurchaseSelectActivity psa = openSelect();
		pickCar(psa, car);
		pickCity(psa, province, city);
		// Every filled screen uses one claim.
		pickClaims(psa, "1次");
		pickYearPrice(psa, -1, -1, -1);
		return psa;
	}
}
