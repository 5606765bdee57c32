/*
 * Holds the result of a model match: status and error fields, three lists of companies, mileage
 * packages and packages, price and contact strings, a default-ids object and a reason. The whole
 * object can travel through an Android Parcel. writeToParcel writes every field in one fixed
 * order. The Parcel constructor reads them back in that same order, using the CREATORs of
 * CompanyList, MileagePackage, PackageList and DefaultMapC for the nested values.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 车型匹配接口返回的结果信息model
 */
public class ModelsMatch implements Parcelable {
    public int status;
    public String errorcode;
    public String errormsg;
    public String matchStatus; // 是否匹配成功
    /**
     * The three lists start empty so that writeToParcel can call size and toArray on them. Setting
     * any of them to null makes writeToParcel throw.
     */
    public List<CompanyList> companyList = new ArrayList<>();
    public List<MileagePackage> mileages = new ArrayList<>();
    public List<PackageList> packageList = new ArrayList<>();
    public String tci; // 第三者责任险
    public String vvt; // 车上人员
    public String managementCost; // 实际管理费用
    public String usrName; // 实际联系人姓名
    public String phone; //实际联系人手机号
    public String commericalPrice;  // 商业险价格
    public String couponText;   // 投保券
    public int chooseJQX;      //是否强制购买交强险
    public DefaultMapC defaultMap;
    public String reason;
    public String reason_type;
    
    public ModelsMatch(Parcel parcel) {
        status = parcel.readInt();
        errorcode = parcel.readString();
        errormsg = parcel.readString();
        matchStatus = parcel.readString();
        // readParcelableArray returns a Parcelable[]. Wrapping it in asList and calling toArray
        // with a CompanyList[] copies it into a typed array, which asList turns into a list. That
        // list has a fixed size, so add or remove on a rebuilt object throws
        // UnsupportedOperationException. For example, two written companies come back as a list of
        // two.
        Parcelable[] tmpCompanyList = parcel.readParcelableArray(CompanyList.class.getClassLoader());
        companyList = Arrays.asList(Arrays.asList(tmpCompanyList).toArray(
                new CompanyList[tmpCompanyList.length]));
        Parcelable[] tmpMileages = parcel.readParcelableArray(MileagePackage.class.getClassLoader());
        mileages = Arrays.asList(Arrays.asList(tmpMileages).toArray(
                new MileagePackage[tmpMileages.length]));
        Parcelable[] tmpPackageList = parcel.readParcelableArray(PackageList.class.getClassLoader());
        packageList = Arrays.asList(Arrays.asList(tmpPackageList).toArray(
                new PackageList[tmpPackageList.length]));
        tci = parcel.readString();
        vvt = parcel.readString();
        managementCost = parcel.readString();
        usrName = parcel.readString();
        phone = parcel.readString();
        commericalPrice = parcel.readString();
        couponText = parcel.readString();
        chooseJQX = parcel.readInt();
        // defaultMap may be null: writeParcelable records the null and readParcelable returns null
        // here.
        defaultMap = parcel.readParcelable(DefaultMapC.class.getClassLoader());
        // reason_type is read before reason, unlike the field declaration order, because
        // writeToParcel writes it first; the two orders must stay matched.
        reason_type = parcel.readString();
        reason = parcel.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here must keep its position paired with the same read in the Parcel
        // constructor, including the two ints and the arrays.
        dest.writeInt(status);
        dest.writeString(errorcode);
        dest.writeString(errormsg);
        dest.writeString(matchStatus);
        // Each list is turned into an array of its own element type, sized to the list, so a list
        // of three packages is written as a three-element array.
        dest.writeParcelableArray(companyList.toArray(new CompanyList[companyList.size()]), flags);
        dest.writeParcelableArray(mileages.toArray(new MileagePackage[mileages.size()]), flags);
        dest.writeParcelableArray(packageList.toArray(new PackageList[packageList.size()]), flags);
        dest.writeString(tci);
        dest.writeString(vvt);
        dest.writeString(managementCost);
        dest.writeString(usrName);
        dest.writeString(phone);
        dest.writeString(commericalPrice);
        dest.writeString(couponText);
        dest.writeInt(chooseJQX);
        dest.writeParcelable(defaultMap, flags);
        dest.writeString(reason_type);
        dest.writeString(reason);
    }
    

    public static final Creator<ModelsMatch> CREATOR = new Creator<ModelsMatch>() {
        @Override
        public ModelsMatch createFromParcel(Parcel in) {
            return new ModelsMatch(in);
        }

        @Override
        public ModelsMatch[] newArray(int size) {
            return new ModelsMatch[size];
        }
    };
}
