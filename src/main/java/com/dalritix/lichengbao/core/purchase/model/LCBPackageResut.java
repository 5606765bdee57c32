/*
 * Package quote passed between screens: the current commercial price, the selectable companies,
 * mileage packages and insurance lines, plus the chosen company. It can be copied two ways. As a
 * Parcelable, its constructor reads the fields in the order writeToParcel writes them. deepClone
 * instead round-trips the whole object graph through Java serialization, so edits to the copy do
 * not touch the original, which requires every referenced type to be Serializable.
 */
package com.dalritix.lichengbao.core.purchase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalritix.lichengbao.core.BaseBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LCBPackageResut extends BaseBean implements Parcelable,Serializable{

	public String commericalPrice;

	private CompanyModel company;

	public List<CompanyModel> companyList = new ArrayList<CompanyModel>();
	public List<MileagePackage> mileages = new ArrayList<MileagePackage>();
	public List<InsuranceModel> insurances = new ArrayList<InsuranceModel>();
	
	
	/**
	 * Returns the first insurance whose id is "-1" and that has an option id as reported by
	 * InsuranceModel.getMyValueId, or null if there is none.
	 */
	public InsuranceModel getMileage() {
		for(InsuranceModel insurance :insurances){
			if(insurance.id.equals("-1")){
				if(insurance.getMyValueId() != null){
					return insurance;	
				}
			}
		}
		
		return null;
	}
	
	public InsuranceModel getThirdPartyPart() {
		for(InsuranceModel insurance :insurances){
			// Concatenating with an empty string turns a null fieldName into "null" instead of
			// throwing; the first match whose chosen option has a display name is returned.
			if("thirdPartyPartId".equals(""+insurance.fieldName)){
				if(insurance.getMyValueName() != null){
					return insurance;	
				}
			}
		}
		
		return null;
	}

	public LCBPackageResut() {}

	LCBPackageResut(Parcel source){
		commericalPrice = source.readString();
		source.readTypedList(companyList, CompanyModel.CREATOR);
		source.readTypedList(mileages, MileagePackage.CREATOR);
		source.readTypedList(insurances, InsuranceModel.CREATOR);
		// The company is read with readParcelable, matching writeParcelable, which records the
		// class, so a null company comes back as null.
		company = source.readParcelable(CompanyModel.class.getClassLoader());
		status = source.readInt();
		errormsg = source.readString();
		errorcode = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(commericalPrice);
		dest.writeTypedList(companyList);
		dest.writeTypedList(mileages);
		dest.writeTypedList(insurances);
		dest.writeParcelable(company, 0);
		dest.writeInt(status);
		dest.writeString(errormsg);
		dest.writeString(errorcode);
	}

	public static final Parcelable.Creator<LCBPackageResut> CREATOR	= new LCBPackageResutCreator();

	public CompanyModel getCompany() {
		return company;
	}

	public void setCompany(CompanyModel company) {
		this.company = company;
	}
	
	// Deep copy through Java serialization
	public Object deepClone() {          
		  // Any failure during the round trip, such as a member that cannot be serialized, is
		  // logged and yields null, so callers must check the result before casting it.
		  try {
		   //写入字节流
			ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		   ObjectOutputStream oos = new ObjectOutputStream(bos);                  
		   oos.writeObject(this);
		   ByteArrayInputStream bis=new ByteArrayInputStream(bos.toByteArray());                
		   ObjectInputStream ois = new ObjectInputStream(bis); 
		   //返回原始对象备份
		   return ois.readObject(); 
		  } catch (Exception e) {  
		   e.printStackTrace();   
		   return null; 
		  } 
	} 
}
