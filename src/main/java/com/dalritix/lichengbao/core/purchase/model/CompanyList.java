/*
 * Carries a company id and short name, and lets the pair travel inside an Android Parcel.
 * writeToParcel writes the two strings, and the Parcel constructor reads them back in the same
 * order. CREATOR is the hook Android uses to rebuild instances and arrays, including when
 * ModelsMatch reads its companyList.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取保险公司
 */
public class CompanyList implements Parcelable {
    public String companyId; // 保险公司id
    public String companyName; // 保险公司简称
    
    /**
     * Reads must follow the write order, companyId then companyName, or the two values come back
     * swapped.
     */
    public CompanyList(Parcel parcel) {
        companyId = parcel.readString();
        companyName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyId);
        dest.writeString(companyName);
    }

    public static final Creator<CompanyList> CREATOR = new Creator<CompanyList>() {
        @Override
        public CompanyList createFromParcel(Parcel in) {
            return new CompanyList(in);
        }

        @Override
        public CompanyList[] newArray(int size) {
            return new CompanyList[size];
        }
    };
}
