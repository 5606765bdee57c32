/*
 * Rebuilds the nested InsuranceModel.InsuranceValue type from a Parcel by calling its
 * package-level Parcel constructor, and allocates typed arrays of the requested size for the
 * framework.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * InsuranceModel.InsuranceValue.CREATOR：用包内的 Parcel 构造方法还原
 */
class InsuranceValueCreator implements Parcelable.Creator<InsuranceModel.InsuranceValue> {

	@Override
	public InsuranceModel.InsuranceValue createFromParcel(Parcel source) {
		return new InsuranceModel.InsuranceValue(source);
	}

	@Override
	public InsuranceModel.InsuranceValue[] newArray(int size) {
		return new InsuranceModel.InsuranceValue[size];
	}
}
