/*
 * Parcelable and Serializable model of one insurance line: server-supplied descriptive fields plus
 * the user's three current choices, which are an option id, a selection and a part-of-deduction
 * choice. The getters gate those choices by mustChoose, textViewMode and whether options exist, so
 * callers such as the price request get null for any choice that does not count. writeToParcel and
 * the Parcel constructor must keep the same field order, because a Parcel is read by position.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsuranceModel implements Parcelable,Serializable{

	public String id,name,desc,fieldName,partDeductionId;
	public boolean mustChoose = false;
	public List<InsuranceValue> values = new ArrayList<InsuranceValue>();
	public boolean selecteded = false;
	public boolean textViewMode = false;

	private String myValueId,mySelected,myPartOfDeductionSelected;

	public InsuranceModel() {}

	/**
	 * Returns the stored option id only for lines that have options and are compulsory, in text
	 * mode, or currently selected; otherwise it returns null even when an id is stored.
	 */
	public String getMyValueId(){
		if(values != null && values.size() != 0) {
			if(mustChoose || textViewMode)
				return myValueId;
			if( mySelected != null)
				return myValueId;
			else
				return null;
		} else
			return  null;
	}

	/**
	 * Applies the same gating as getMyValueId, then finds the display text by matching myValueId
	 * against each option's id; it returns null when no option matches.
	 */
	public String getMyValueName(){
		if(values != null && values.size() != 0) {
			if(mustChoose || textViewMode)
				for(InsuranceValue value : values) {
					if(myValueId.equals(value.id))
						return value.value;
				}
			else{
				if(mySelected != null)
					for(InsuranceValue value : values) {
						if(myValueId.equals(value.id))
							return value.value;
					}
				else
					return null;
			}
		}

		return null;
	}

	public String getMySelected(){
		return mySelected;
	}

	/**
	 * Compulsory lines always report their stored deduction choice; optional ones report it only
	 * when selected and carrying a non-empty partDeductionId.
	 */
	public String getMyPartOfDeductionSelected() {
		if(mustChoose)
			return myPartOfDeductionSelected;

		if( mySelected!=null && !TextUtils.isEmpty(partDeductionId))
			return myPartOfDeductionSelected;
		else
			return null;
	}

	public void setMyValueId(String myValueId) {
		this.myValueId = myValueId;
	}

	public void setMySelected(String mySelected) {
		this.mySelected = mySelected;
	}

	public void setMyPartOfDeductionSelected(String myPartOfDeductionSelected) {
		this.myPartOfDeductionSelected = myPartOfDeductionSelected;
	}

	/**
	 * One selectable option; the Parcel constructor reads id, value and isDefault in the order
	 * writeToParcel writes them.
	 */
	public static class InsuranceValue implements Parcelable,Serializable {
		public String id,value;
		public boolean isDefault = false;

		public InsuranceValue() {}

		InsuranceValue(Parcel source){
			id = source.readString();
			value = source.readString();
			isDefault = source.readByte() != 0;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(id);
			dest.writeString(value);
			dest.writeByte((byte) (isDefault ? 1 : 0));
		}

		public static final Parcelable.Creator<InsuranceValue> CREATOR	= new InsuranceValueCreator();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(fieldName);
		// Booleans travel as single bytes, 1 for true, and are read back as true when non-zero.
		dest.writeByte((byte) (mustChoose ? 1 : 0));
		dest.writeTypedList(values);
		dest.writeString(partDeductionId);
		dest.writeByte((byte) (selecteded ? 1 : 0));
		dest.writeByte((byte) (textViewMode ? 1 : 0));
		dest.writeString(myValueId);
		dest.writeString(mySelected);
		dest.writeString(myPartOfDeductionSelected);
	}

	InsuranceModel(Parcel source){
		id = source.readString();
		name = source.readString();
		desc = source.readString();
		fieldName = source.readString();
		mustChoose = source.readByte() != 0;
		// A fresh list is created, then readTypedList fills it with the option values that
		// writeTypedList wrote.
		values = new ArrayList<InsuranceModel.InsuranceValue>();
		source.readTypedList(values,InsuranceValue.CREATOR);
		partDeductionId = source.readString();
		selecteded = source.readByte() != 0;
		textViewMode = source.readByte() != 0;
		myValueId = source.readString();
		mySelected = source.readString();
		myPartOfDeductionSelected = source.readString();
	}


	public static final Parcelable.Creator<InsuranceModel> CREATOR	= new InsuranceModelCreator();
}
