/*
 * Rebuilds InsurancePlanResut objects from a Parcel by calling its package-level Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * InsurancePlanResut.CREATOR：用包内的 Parcel 构造方法还原
 */
class InsurancePlanResutCreator implements Parcelable.Creator<InsurancePlanResut> {

	@Override
	public InsurancePlanResut createFromParcel(Parcel source) {
		return new InsurancePlanResut(source);
	}

	@Override
	public InsurancePlanResut[] newArray(int size) {
		return new InsurancePlanResut[size];
	}
}
