/*
 * Tests for the custom plan page reached from the purchase selection. plan() fills the selection
 * form with a matched car, goes on and follows to PersonalCustomActivity, keeping the selection
 * activity in psa. price() then reuses that activity's year, month and price to ask the server for
 * a quote, in which only the company, mileage and amount ids vary. The tests check that each pick
 * in the package dialog is requoted, that confirm commits the picks and closing discards them, and
 * how the compulsory-insurance checkbox changes the total. A further check covers the agreement
 * page.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.purchase.view.WheelView;
import com.dalritix.lichengbao.core.user.mode.LoginData;

import org.junit.Test;

/** B8 定制方案（里程包、三者险额度、保险公司，每次改动重新报价），B9 交强险和车船税、服务协议 */
public class CustomisePlanTest extends PurchaseSteps {

	/**
	 * Set by plan() and read by price(), so price() must only be called after plan().
	 */
	private PurchaseSelectActivity psa;

	/** 匹配上的车走到方案页 */
	private PersonalCustomActivity plan() {
		psa = filledSelect("广东省", "广州市", "丰田", "一汽丰田", "卡罗拉", "1.8L");
		click(psa, R.id.tv_right);
		return follow(psa, PersonalCustomActivity.class);
	}

	private String price(String companyId, String mileageId, String amountId) {
		// The dialog's ids count from 1 while rows and the wheel count from 0. For example,
		// mileage row 3 sends mileageId "4", amount row 2 sends "3" and wheel item 1 sends
		// companyId "2".
		return serverPrice("0", "5112", companyId, mileageId, amountId, "2", psa.year, psa.month, psa.price);
	}

	private static int sum(PersonalCustomActivity pca, int... ids) {
		int s = 0;
		// Each view must hold a plain integer, otherwise parseInt throws and the test fails.
		for (int id : ids) s += Integer.parseInt(text(pca, id));
		return s;
	}

	@Test
	public void eachChangeInThePackageDialogIsRepricedAndConfirmCommitsIt() {
		PersonalCustomActivity pca = plan();
		click(pca, R.id.choose);
		TextView quote = pca.tv_price;
		// When the dialog opens it quotes the defaults: company 1, mileage 3 and amount 2.
		waitFor(() -> price("1", "3", "2").equals(quote.getText().toString()));
		clickRow((ListView) pca.dig.findViewById(R.id.listview_m), 3); // 10000 公里
		waitFor(() -> price("1", "4", "2").equals(quote.getText().toString()));
		clickRow((ListView) pca.dig.findViewById(R.id.listview_p), 2); // 150 万
		waitFor(() -> price("1", "4", "3").equals(quote.getText().toString()));
		clickWheel((WheelView) pca.dig.findViewById(R.id.wheelview), 1); // 平安产险
		waitFor(() -> price("2", "4", "3").equals(quote.getText().toString()));
		pca.dig.findViewById(R.id.btn_confirm).performClick();
		assertEquals(price("2", "4", "3"), text(pca, R.id.total_p));
		assertEquals(pca.getString(R.string.common_mileage, "10000"), text(pca, R.id.mile));
		assertEquals(pca.getString(R.string.commercial_type, "150"), text(pca, R.id.limit));
		assertEquals("平安产险", text(pca, R.id.company));
		// The final price is the sum of the commercial quote, the compulsory insurance, the
		// vehicle tax and the item shown in gl_p.
		assertEquals(sum(pca, R.id.total_p, R.id.jq_p, R.id.cc_p, R.id.gl_p), Integer.parseInt(text(pca, R.id.total_price)));
		// 再打开，改了又关掉：不算数
		click(pca, R.id.choose);
		waitFor(() -> price("2", "4", "3").equals(pca.tv_price.getText().toString()));
		clickRow((ListView) pca.dig.findViewById(R.id.listview_m), 0);
		waitFor(() -> price("2", "1", "3").equals(pca.tv_price.getText().toString()));
		// Closing through the outer area drops the mileage change. Both the mileage text and the
		// committed quote stay as they were.
		pca.dig.findViewById(R.id.linear_dismiss).performClick();
		assertEquals(pca.getString(R.string.common_mileage, "10000"), text(pca, R.id.mile));
		assertEquals(price("2", "4", "3"), text(pca, R.id.total_p));
	}

	@Test
	public void compulsoryInsuranceToggleAndTheServiceAgreement() {
		PersonalCustomActivity pca = plan();
		assertEquals(true, ((android.widget.CheckBox) pca.findViewById(R.id.check_boat)).isChecked());
		assertEquals("420", text(pca, R.id.cc_p)); // 1.8L 的车船税
		// Unticking removes the compulsory insurance and the vehicle tax from the total. Ticking
		// again adds them back.
		click(pca, R.id.check_boat);
		assertEquals(sum(pca, R.id.total_p, R.id.gl_p), Integer.parseInt(text(pca, R.id.total_price)));
		click(pca, R.id.check_boat);
		assertEquals(sum(pca, R.id.total_p, R.id.jq_p, R.id.cc_p, R.id.gl_p), Integer.parseInt(text(pca, R.id.total_price)));
		click(pca, R.id.img_traffic);
		assertEquals(pca.getString(R.string.traffic_insurace), ((TextView) dialogView("message")).getText().toString());
		dialogView("button1").performClick();
		click(pca, R.id.tv_deal);
		UseDealActivity deal = follow(pca, UseDealActivity.class);
		// The agreement page is loaded with the current login token as a query parameter.
		String token = ((LoginData) BaseActivity.getmCache().getAsObject("login_data")).token;
		assertEquals("https://www.agreement-portal.example/app/agreement?token=" + token,
				shadowOf((WebView) deal.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
