/*
 * Carries a matched insurance plan's text fields, a chooseJQX flag and a list of PkgItem entries
 * (name, type, value, id) between components through a Parcel. The Parcel constructor must read
 * exactly the sequence writeToParcel writes, so a new field has to go at the same position in
 * both.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Plan result passed between screens as a Parcelable. The inherited BaseBean fields status,
 * errormsg and errorcode travel last.
 */
public class InsurancePlanResut extends BaseBean implements Parcelable {

	public String matchStatus;
	public String couponText;
	public int chooseJQX;
	public String tci;
	public String vvt;
	public String managementCost;
	public String usrName;
	public String phone;
	public String reason_type;
	public String reason;
	public String commericalPrice;
	/**
	 * The Parcel constructor appends into this list, so it must already exist when that
	 * constructor runs.
	 */
	public List<PkgItem> pkgItems = new ArrayList<>();



	public InsurancePlanResut() {}

	InsurancePlanResut(Parcel source) {
		matchStatus = source.readString();
		couponText = source.readString();
		chooseJQX = source.readInt();
		tci = source.readString();
		vvt = source.readString();
		managementCost = source.readString();
		usrName = source.readString();
		phone = source.readString();
		reason_type = source.readString();
		reason = source.readString();
		commericalPrice = source.readString();
		// No separate count is read, since writeTypedList stores the list size itself and
		// readTypedList uses it.
		source.readTypedList(pkgItems, PkgItem.CREATOR);
		status = source.readInt();
		errormsg = source.readString();
		errorcode = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		dest.writeString(matchStatus);
		dest.writeString(couponText);
		dest.writeInt(chooseJQX);
		dest.writeString(tci);
		dest.writeString(vvt);
		dest.writeString(managementCost);
		dest.writeString(usrName);
		dest.writeString(phone);
		dest.writeString(reason_type);
		dest.writeString(reason);
		dest.writeString(commericalPrice);
		dest.writeTypedList(pkgItems);
		dest.writeInt(status);
		dest.writeString(errormsg);
		dest.writeString(errorcode);
	}

	/**
	 * Four string fields, parceled in the order they are declared.
	 */
	public static class PkgItem implements Parcelable {

		public String itemName,itemType,itemValue,itemId;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(itemName);
			dest.writeString(itemType);
			dest.writeString(itemValue);
			dest.writeString(itemId);
		}

		public PkgItem() {}

		PkgItem(Parcel source) {
			itemName = source.readString();
			itemType = source.readString();
			itemValue = source.readString();
			itemId = source.readString();
		}

		public static final Parcelable.Creator<PkgItem> CREATOR = new PkgItemCreator();
	}

	public static final Parcelable.Creator<InsurancePlanResut>	CREATOR	= new InsurancePlanResutCreator();

}
