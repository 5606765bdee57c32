/*
 * Rebuilds LCBPackageResut objects from a Parcel by calling its package-level Parcel constructor,
 * and allocates typed arrays of the requested size.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LCBPackageResut.CREATOR：用包内的 Parcel 构造方法还原
 */
class LCBPackageResutCreator implements Parcelable.Creator<LCBPackageResut> {

	@Override
	public LCBPackageResut createFromParcel(Parcel source) {
		return new LCBPackageResut(source);
	}

	@Override
	public LCBPackageResut[] newArray(int size) {
		return new LCBPackageResut[size];
	}
}
