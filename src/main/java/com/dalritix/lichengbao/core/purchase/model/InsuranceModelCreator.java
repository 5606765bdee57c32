/*
 * Rebuilds InsuranceModel objects from a Parcel by calling its package-level Parcel constructor,
 * and allocates typed arrays of the requested size.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * InsuranceModel.CREATOR：用包内的 Parcel 构造方法还原
 */
class InsuranceModelCreator implements Parcelable.Creator<InsuranceModel> {

	@Override
	public InsuranceModel createFromParcel(Parcel source) {
		return new InsuranceModel(source);
	}

	@Override
	public InsuranceModel[] newArray(int size) {
		return new InsuranceModel[size];
	}
}
