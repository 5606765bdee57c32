/*
 * Holds one track point of a trip as longitude, latitude and time strings, and carries it between
 * Android components as a Parcelable. writeToParcel and CREATOR must handle the three fields in
 * the same order.
 */
package com.dalritix.lichengbao.core.milerecord.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GPSRecord implements Parcelable {
    public String longitude;
    public String latitude;
    public String datatime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in createFromParcel, or values land in the wrong
        // fields.
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(datatime);
    }

    //必须要有的一个东西，而且对象必须是CREATOR，因为系统会去寻找这个对象，否者会报错
    public static final Creator<GPSRecord> CREATOR = new Creator<GPSRecord>() {
        @Override
        //从序列化后的对象中创建原始对象
        public GPSRecord createFromParcel(Parcel source) {
            GPSRecord p = new GPSRecord();
            p.longitude = source.readString();
            p.latitude = source.readString();
            p.datatime = source.readString();
            return p;
        }

        @Override
        //创建指定长度的原始对象数组
        public GPSRecord[] newArray(int size) {
            return new GPSRecord[size];
        }
    };
}
