/*
 * Holds one insurance company entry with a default flag and passes it between components, either
 * as a Parcel or through Java serialization. writeToParcel writes the id, then the name, then the
 * flag as one byte. The Parcel constructor, reached through CREATOR, reads the values back in that
 * same order, so the two must change together.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 保险公司（套餐编辑用），同 CompanyList，另带是否默认
 */
public class CompanyModel implements Parcelable, Serializable {
    public String companyId; // 保险公司id
    public String companyName; // 保险公司简称
    public boolean isDefault = false; // 是否默认选中

    public CompanyModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    CompanyModel(Parcel parcel) {
        companyId = parcel.readString();
        companyName = parcel.readString();
        isDefault = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyId);
        dest.writeString(companyName);
        // The flag is written as a byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    public static final Creator<CompanyModel> CREATOR = new Creator<CompanyModel>() {
        @Override
        public CompanyModel createFromParcel(Parcel in) {
            return new CompanyModel(in);
        }

        @Override
        public CompanyModel[] newArray(int size) {
            return new CompanyModel[size];
        }
    };
}
