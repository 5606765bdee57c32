/*
 * Carries an amount id, an amount and a description through an Android Parcel. The Parcel
 * constructor reads the three strings in the same order writeToParcel writes them. CREATOR is used
 * by ModelsMatch to rebuild its packageList entries.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageList implements Parcelable {
    public String amountId; // 套餐id
    public String amount; // 套餐
    public String cxtDesc; // 套餐里程
    
    /**
     * The read order must match writeToParcel exactly, amountId, then amount, then cxtDesc, or the
     * fields come back shifted.
     */
    public PackageList(Parcel parcel) {
        amountId = parcel.readString();
        amount = parcel.readString();
        cxtDesc = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amountId);
        dest.writeString(amount);
        dest.writeString(cxtDesc);
    }
    
    public static final Creator<PackageList> CREATOR = new Creator<PackageList>() {

        @Override
        public PackageList[] newArray(int size) {
            return new PackageList[size];
        }

        @Override
        public PackageList createFromParcel(Parcel source) {
            return new PackageList(source);
        }
    };
}
