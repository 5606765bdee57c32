/*
 * Carries three default ids, for company, mileage and package, through an Android Parcel.
 * writeToParcel writes them in a fixed order, and the Parcel constructor reads them back in that
 * same order. CREATOR rebuilds instances when ModelsMatch reads its defaultMap.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultMapC implements Parcelable {
    public String defaultCompanyId; 
    public String defaultMileageId; 
    public String defaultPackageId; 
    
    /**
     * The order here must match writeToParcel exactly: company, then mileage, then package id, or
     * the values shift into the wrong fields.
     */
    public DefaultMapC(Parcel parcel) {
        defaultCompanyId = parcel.readString();
        defaultMileageId = parcel.readString();
        defaultPackageId = parcel.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultCompanyId);
        dest.writeString(defaultMileageId);
        dest.writeString(defaultPackageId);
    }

    public static final Creator<DefaultMapC> CREATOR = new Creator<DefaultMapC>() {

        @Override
        public DefaultMapC[] newArray(int size) {
            return new DefaultMapC[size];
        }

        @Override
        public DefaultMapC createFromParcel(Parcel source) {
            return new DefaultMapC(source);
        }
    };
}
