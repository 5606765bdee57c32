/*
 * Carries one chat account's id, password, avatar URL and nickname in public fields and makes it
 * Parcelable so it can ride in an Intent or Bundle. writeToParcel and CREATOR handle the same four
 * strings in the same order, so a parcelled copy comes back with each field in place.
 */
package com.mivavel.easemob;

import android.os.Parcel;
import android.os.Parcelable;

public class EaseMobUser implements Parcelable {

	public String userId;
	public String password;
	public String imageUrl;
	public String nickName;
	
	public EaseMobUser(String aUserId, String aPassword, String aImageUrl, String aNickName) {
		userId = aUserId;
		password = aPassword;
		imageUrl = aImageUrl;
		nickName = aNickName;
	}
	
	/**
	 * Used by CREATOR, which then fills each field. Any field not set stays null.
	 */
	public EaseMobUser() {
		
	}
	
	@Override
	public int describeContents() {
		// Zero because only strings are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order userId, password, imageUrl, nickName must match createFromParcel, or the
		// values land in the wrong fields.
		dest.writeString(userId);
		dest.writeString(password);
		dest.writeString(imageUrl);
		dest.writeString(nickName);
	}
	
    public static final Parcelable.Creator<EaseMobUser> CREATOR = new Creator<EaseMobUser>() {  
        @Override  
        public EaseMobUser createFromParcel(Parcel source) {
            EaseMobUser user = new EaseMobUser();
            user.userId = source.readString(); 
            user.password = source.readString();
            user.imageUrl = source.readString();
            user.nickName = source.readString();
            return user;  
        }  
  
        @Override  
        public EaseMobUser[] newArray(int size) {  
            return new EaseMobUser[size];  
        }  
    }; 

}
