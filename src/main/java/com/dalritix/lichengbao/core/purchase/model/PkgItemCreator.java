/*
 * Rebuilds the nested InsurancePlanResut.PkgItem type from a Parcel by calling its package-level
 * Parcel constructor, and allocates typed arrays of the requested size.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * InsurancePlanResut.PkgItem.CREATOR：用包内的 Parcel 构造方法还原
 */
class PkgItemCreator implements Parcelable.Creator<InsurancePlanResut.PkgItem> {

	@Override
	public InsurancePlanResut.PkgItem createFromParcel(Parcel source) {
		return new InsurancePlanResut.PkgItem(source);
	}

	@Override
	public InsurancePlanResut.PkgItem[] newArray(int size) {
		return new InsurancePlanResut.PkgItem[size];
	}
}
