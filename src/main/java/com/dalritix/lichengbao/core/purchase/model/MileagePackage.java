/*
 * Carries a mileage id, a mileage and a text description through an Android Parcel. The Parcel
 * constructor reads the three strings in the same order writeToParcel writes them. CREATOR is used
 * by ModelsMatch to rebuild the entries of its mileages list.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MileagePackage implements Parcelable {
    
    public String mileageId; // 里程包id
    public String mileage; // 里程
    public String cxtDesc; // 服务内容
    
    /**
     * Adding a field means adding it at the same position here and in writeToParcel, or every
     * later string is read into the wrong field.
     */
    public MileagePackage(Parcel parcel) {
        mileageId = parcel.readString();
        mileage = parcel.readString();
        cxtDesc = parcel.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mileageId);
        dest.writeString(mileage);
        dest.writeString(cxtDesc);
    }
    
    public static final Creator<MileagePackage> CREATOR = new Creator<MileagePackage>() {
        @Override
        public MileagePackage createFromParcel(Parcel in) {
            return new MileagePackage(in);
        }

        @Override
        public MileagePackage[] newArray(int size) {
            return new MileagePackage[size];
        }
    };
}
