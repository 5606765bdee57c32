/*
 * Handles a pick on the PackageSelect insurer wheel: stores the chosen company and its id on the
 * activity, then calls submitPrice for a new quote.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import com.dalritix.lichengbao.core.purchase.model.CompanyModel;
import com.dalritix.lichengbao.core.purchase.view.WheelView;

/**
 * PackageSelect 的保险公司滚轮：选中后换公司并重新报价
 */
class WheelListener implements WheelView.OnWheelViewListener {

	private final PackageSelect activity;

	WheelListener(PackageSelect activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(int selectedIndex, String item) {
		// 滚轮上下各有 2 个空行
		int position = selectedIndex - 2;
		// Negative positions are the blank rows at the top, e.g. selectedIndex 1 gives -1 and is
		// ignored, while 2 maps to the first company.
		if (position >= 0) {
			CompanyModel company = activity.packageResult.companyList.get(position);
			activity.companyId = company.companyId;
			activity.packageResult.setCompany(company);
			activity.submitPrice();
		}
	}
}
