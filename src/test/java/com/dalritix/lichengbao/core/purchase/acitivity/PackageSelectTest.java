/*
 * Opens PackageSelect directly with a hand-built package: three insurers, a compulsory third-party
 * liability cover with a deduction part, and a selected glass cover. Car and plan ids go in as
 * extras. Picking a cover value or turning the insurer wheel asks the server for a new price, and
 * the test waits until tv_price equals serverPrice called with the matching ids. The insurer link
 * opens PublicWebView. Confirm returns RESULT_OK with the edited package, which carries the last
 * quote and the chosen insurer.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalritix.lichengbao.PublicWebView;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.purchase.model.CompanyModel;
import com.dalritix.lichengbao.core.purchase.model.InsuranceModel;
import com.dalritix.lichengbao.core.purchase.model.LCBPackageResut;
import com.dalritix.lichengbao.core.purchase.view.WheelView;

import org.junit.Test;

/** B15 套餐编辑（PackageSelect，无入口，直接打开）：改动即重新报价；保险公司介绍页 */
public class PackageSelectTest extends PurchaseSteps {

	private static CompanyModel company(String id, String name) {
		CompanyModel c = new CompanyModel();
		c.companyId = id;
		c.companyName = name;
		return c;
	}

	/** 一个险种，保额的 id 依次为 1、2、… */
	private static InsuranceModel insurance(String id, String name, String fieldName, String... values) {
		InsuranceModel m = new InsuranceModel();
		m.id = id;
		m.name = name;
		m.fieldName = fieldName;
		for (int i = 0; i < values.length; i++) {
			InsuranceModel.InsuranceValue v = new InsuranceModel.InsuranceValue();
			v.id = String.valueOf(i + 1);
			v.value = values[i];
			m.values.add(v);
		}
		return m;
	}

	/** 点第 item 个险种的第 i 个保额 */
	private static void pickValue(PackageSelect a, int item, int i) {
		// Cover rows start at child 3 of the main layout, so item 0 is child 3. Each RadioGroup in
		// that row has its i-th button clicked.
		ViewGroup view = (ViewGroup) ((ViewGroup) a.findViewById(R.id.mainLinearLayout)).getChildAt(3 + item);
		for (int j = 0; j < view.getChildCount(); j++) {
			if (view.getChildAt(j) instanceof RadioGroup) ((RadioButton) ((RadioGroup) view.getChildAt(j)).getChildAt(i)).performClick();
		}
	}

	@Test
	public void changesArePricedByTheServerAndTheInsurerLinkOpensItsPage() {
		loginAs(PHONE);
		LCBPackageResut pkg = new LCBPackageResut();
		pkg.commericalPrice = "1000";
		pkg.companyList.add(company("1", "人保财险"));
		pkg.companyList.add(company("2", "平安产险"));
		pkg.companyList.add(company("3", "太平洋产险"));
		pkg.setCompany(pkg.companyList.get(0));
		InsuranceModel third = insurance("2", "第三者责任险", "thirdPartyPartId", "50万", "100万", "150万");
		third.mustChoose = true;
		// Starts on value id "2", the middle amount.
		third.setMyValueId("2");
		third.partDeductionId = "1";
		pkg.insurances.add(third);
		InsuranceModel glass = insurance("3", "玻璃单独破碎险", "glassPartId", "国产玻璃", "进口玻璃");
		glass.selecteded = true;
		pkg.insurances.add(glass);
		Intent intent = new Intent().putExtra("lcbPackageResut", (Parcelable) pkg).putExtra("seriesId", "411")
				.putExtra("claimTimeId", "1").putExtra("cityId", "1").putExtra("mileageId", "3")
				.putExtra("companyId", "1").putExtra("exhaustScaleId", "4112").putExtra("year", "2022")
				.putExtra("month", "6").putExtra("price", "15");
		PackageSelect a = open(PackageSelect.class, intent);
		// The first price is taken from the package's commericalPrice, before any server call.
		assertEquals("1000", text(a, R.id.tv_price));
		// 三者险改为 150 万（必选，其不计免赔总随之计价）
		pickValue(a, 0, 2);
		String p3 = serverPrice("0", "4112", "1", "3", "3", "1", "2022", "6", "15", "1", "1");
		// The last argument is the third-party deduction part. Dropping it gives another price, so
		// the screen has to send it along with the cover.
		assertNotEquals(serverPrice("0", "4112", "1", "3", "3", "1", "2022", "6", "15", "1"), p3);
		waitFor(() -> p3.equals(text(a, R.id.tv_price)));
		// 保险公司换成太平洋产险
		clickWheel((WheelView) a.findViewById(R.id.wheelview), 2);
		String p33 = serverPrice("0", "4112", "3", "3", "3", "1", "2022", "6", "15", "1", "1");
		waitFor(() -> p33.equals(text(a, R.id.tv_price)));
		// 玻璃险换成进口玻璃
		pickValue(a, 1, 1);
		// Only the glass value id changes from "1" to "2", and the price must differ from the
		// previous quote.
		String pg = serverPrice("0", "4112", "3", "3", "3", "1", "2022", "6", "15", "2", "1");
		assertNotEquals(p33, pg);
		waitFor(() -> pg.equals(text(a, R.id.tv_price)));
		// 保险公司介绍
		click(a, R.id.companyText);
		PublicWebView web = follow(a, PublicWebView.class);
		assertEquals("http://www.mileage-app.example/app/company",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// 确认：带回改过的套餐
		click(a, R.id.btn_confirm);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		LCBPackageResut back = shadowOf(a).getResultIntent().getParcelableExtra("lcbPackageResut");
		// The returned package holds the last quote and the insurer chosen on the wheel.
		assertEquals(pg, back.commericalPrice);
		assertEquals("3", back.getCompany().companyId);
	}
}
