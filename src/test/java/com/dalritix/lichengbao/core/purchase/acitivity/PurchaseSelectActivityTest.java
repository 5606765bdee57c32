/*
 * Drives the car-situation screen through the PurchaseSteps helpers and covers three outcomes of
 * pressing next (tv_right). A matched car opens PersonalCustomActivity with the server's plan. An
 * uncovered city or an unknown model turns the same screen into a contact form whose submit stores
 * a request on the server. A missing choice or a refused vehicle item keeps the user on the
 * screen. Expected premiums come from serverPrice with the same ids, not from hard-coded numbers.
 * Server data is read while holding CarServer.store()'s monitor, the same lock serverPrice takes.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import carservice.CarServer;
import carservice.Domain;
import lib.niftymodaldialogeffects.NiftyDialogBuilder;

import com.google.gson.JsonObject;

/** B6 车辆情况与匹配，B7 匹配不上时留下联系方式 */
public class PurchaseSelectActivityTest extends PurchaseSteps {

	/** 勾选车辆情况列表里的第 i 项 */
	private static void tick(PurchaseSelectActivity psa, int i) {
		// getChildAt only sees laid-out rows, so the helper waits until at least i + 1 rows exist,
		// then clicks the row's checkbox rather than the row.
		ListView items = (ListView) psa.findViewById(R.id.listcheck);
		waitFor(() -> items.getChildCount() > i);
		items.getChildAt(i).findViewById(R.id.check).performClick();
	}

	@Test
	public void matchedCarOpensThePlanWithTheServersListsAndPrice() {
		PurchaseSelectActivity psa = filledSelect("北京市", null, "大众", "一汽-大众", "速腾", "1.6L");
		tick(psa, 0);
		// 滚出屏幕再滚回来重建的行仍是勾选的
		ListView items = (ListView) psa.findViewById(R.id.listcheck);
		// getView with a null convertView builds a brand-new row, so the checked state must come
		// from the adapter's data and not from a recycled view.
		assertTrue(((CheckBox) items.getAdapter().getView(0, null, items).findViewById(R.id.check)).isChecked());
		click(psa, R.id.tv_right);
		PersonalCustomActivity pca = follow(psa, PersonalCustomActivity.class);
		// The plan must carry the four items the server returned.
		assertEquals(4, pca.mlist.size());
		assertEquals("人保财险", text(pca, R.id.company));
		assertEquals(pca.getString(R.string.common_mileage, "5000"), text(pca, R.id.mile));
		assertEquals(pca.getString(R.string.commercial_type, "100"), text(pca, R.id.limit));
		assertEquals("950", text(pca, R.id.jq_p));
		assertEquals("360", text(pca, R.id.cc_p));
		assertEquals("60", text(pca, R.id.gl_p));
		// Arguments by position: level 0, exhaustScaleId 4112 (the 1.6L pick), companyId 1,
		// mileageId 3, amountId 2, claimTimesId 2 (the "1次" filledSelect picks), then the screen's
		// default year, month and price.
		String commercial = serverPrice("0", "4112", "1", "3", "2", "2", psa.year, psa.month, psa.price);
		assertEquals(commercial, text(pca, R.id.total_p));
		// The grand total is the commercial premium plus the three fixed parts: commercial + 950 +
		// 360 + 60 = commercial + 1370.
		assertEquals(String.valueOf(Integer.parseInt(commercial) + 950 + 360 + 60), text(pca, R.id.total_price));
	}

	@Test
	public void otherDisplacementIsQuotedForTheChosenSeriesNotTheEarlierPick() {
		PurchaseSelectActivity psa = filledSelect("北京市", null, "奥迪", "一汽奥迪", "奥迪A4L", "2.0T");
		// The second pick replaces the first one. "其他" at displacement level must quote level 4
		// with the new series id 411, and not the earlier Audi ids.
		pickCar(psa, "大众", "一汽-大众", "速腾", "其他");
		click(psa, R.id.tv_right);
		PersonalCustomActivity pca = follow(psa, PersonalCustomActivity.class);
		click(pca, R.id.choose);
		// tv_price is filled only after the reply to the choose request, so an empty text means
		// the reply has not arrived.
		waitFor(() -> pca.tv_price.getText().length() > 0);
		assertEquals(serverPrice("4", "411", "1", "3", "2", "2", psa.year, psa.month, psa.price), pca.tv_price.getText().toString());
	}

	@Test
	public void uncoveredCityTurnsTheScreenIntoAContactFormAndStoresTheRequest() {
		PurchaseSelectActivity psa = filledSelect("浙江省", "宁波市", "大众", "一汽-大众", "速腾", "1.6L");
		click(psa, R.id.tv_right);
		// The next button's label changing to submit is the visible sign that the match reply came
		// back negative.
		waitFor(() -> psa.getString(R.string.submit).equals(text(psa, R.id.tv_right)));
		assertEquals("宁波市暂未开通里程保，客服会尽快与您联系", text(psa, R.id.tvtips1));
		assertEquals(psa.getString(R.string.private_for), text(psa, R.id.tv_title_name));
		assertEquals("测试用户", text(psa, R.id.tv_name));
		assertEquals(PHONE, text(psa, R.id.tv_tel));
		click(psa, R.id.tv_right);
		// The thank-you dialog appears only after the server answered, so once it is shown the
		// request has already been stored.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder); // 回复到了才弹感谢框
		JsonObject req;
		synchronized (CarServer.store()) {
			assertEquals(1, Domain.get().privateCustoms.size());
			req = Domain.get().privateCustoms.get(0);
		}
		// The stored request must carry the chosen city's id, the 1.6L id and the logged-in user's
		// name.
		assertEquals("402", req.get("cityId").getAsString());
		assertEquals("4112", req.get("exhaustScaleId").getAsString());
		assertEquals("测试用户", req.get("userName").getAsString());
		assertEquals("感谢您完善信息，请等待客服与您联系", ((TextView) dialogView("message")).getText().toString());
		// button1 is the dialog's positive button, and it leads home.
		dialogView("button1").performClick();
		waitForStarted(psa, HomeActivity.class);
	}

	@Test
	public void unknownModelAsksForTheModelAndTheFormIsCheckedFirst() {
		// Choosing "其他" at model level yields level 2 and sid 3, the same values SelectCarTest
		// checks. These reach the stored request as level and exhaustScaleId.
		PurchaseSelectActivity psa = filledSelect("浙江省", "宁波市", "本田", "其他");
		click(psa, R.id.tv_right);
		waitFor(() -> psa.getString(R.string.submit).equals(text(psa, R.id.tv_right)));
		assertEquals("暂未收录您的车型，请填写您的车型，客服会为您定制方案", text(psa, R.id.tvtips1));
		assertEquals(View.VISIBLE, psa.findViewById(R.id.linear_model).getVisibility());
		// The first submit has an empty model field, so it gets a toast and no request is stored.
		click(psa, R.id.tv_right);
		assertEquals("请输入您的车型", ShadowToast.getTextOfLatestToast());
		type(psa, R.id.tv_model, "本田CR-V");
		type(psa, R.id.tv_name, "张三");
		// This number has eleven digits, yet the form still rejects it.
		type(psa, R.id.tv_tel, "12345678901");
		click(psa, R.id.tv_right);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(psa, R.id.tv_tel, "13912345678");
		click(psa, R.id.tv_right);
		// No dialog is awaited here, so the test polls the server's stored requests instead.
		waitFor(() -> {
			synchronized (CarServer.store()) {
				return Domain.get().privateCustoms.size() == 1;
			}
		});
		synchronized (CarServer.store()) {
			JsonObject req = Domain.get().privateCustoms.get(0);
			assertEquals("2", req.get("level").getAsString());
			assertEquals("3", req.get("exhaustScaleId").getAsString());
			assertEquals("本田CR-V", req.get("user_carmodel").getAsString());
			assertEquals("13912345678", req.get("phone").getAsString());
		}
	}

	@Test
	public void nextWaitsForAllFourChoicesAndARefusedCarItemGivesTheReason() {
		PurchaseSelectActivity psa = openSelect();
		pickCar(psa, "大众", "一汽-大众", "速腾", "1.6L");
		pickCity(psa, "北京市", null);
		pickClaims(psa, "0次");
		click(psa, R.id.tv_right);
		// The year/price choice is still missing, so next starts nothing.
		assertNull(shadowOf(psa).getNextStartedActivity());
		pickYearPrice(psa, -1, -1, -1);
		// Row 2 of the checklist is the operating-vehicle item. The server's refusal reason
		// replaces the tips and shows the custom area.
		tick(psa, 2); // 营运车辆
		click(psa, R.id.tv_right);
		waitFor(() -> "营运车辆暂不支持里程保".equals(text(psa, R.id.tvtips1)));
		assertEquals(View.VISIBLE, psa.findViewById(R.id.linear_custom).getVisibility());
		assertNull(shadowOf(psa).getNextStartedActivity());
	}
}
