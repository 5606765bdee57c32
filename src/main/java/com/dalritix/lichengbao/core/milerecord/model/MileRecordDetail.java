/*
 * Holds the full detail of one trip: times, addresses, ignition and misfire points, money and
 * mileage as strings, duration and the GPS track. MileRecordDetailActivity fills it from the
 * server's JSON with Gson, then hands it to MileDetailFragment through a Bundle, which is why it
 * is also Parcelable.
 */
package com.dalritix.lichengbao.core.milerecord.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.List;

public class MileRecordDetail extends BaseBean implements Parcelable {

    public String startTime;//开始时间
    public String endTime;//结束时间
    public String ignitionX;//点火偏位
    public String ignitionY;//点火偏位

    public String misfireX;//失火点
    public String misfireY;//失火点
    public String startAddress;//开始地址
    public String endAddress;//结束地址
    public String costSaving;//节省费用
    public String mileage;//里程
    public String cost;//花费
    /**
     * Seconds; the fragment shows it as minutes and two-digit seconds.
     */
    public int   duration;//时间
    /**
     * Gson fills this list by matching the field name against the JSON key, so renaming it breaks
     * parsing.
     */
    public List<GPSRecord> GPSRecords;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these fields are parcelled; fields inherited from BaseBean are not, so the copy the
        // fragment gets carries only trip data.
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(ignitionX);
        dest.writeString(ignitionY);
        dest.writeString(misfireX);
        dest.writeString(misfireY);
        dest.writeString(startAddress);
        dest.writeString(endAddress);
        dest.writeString(costSaving);
        dest.writeString(mileage);
        dest.writeString(cost);
        dest.writeInt(duration);
        dest.writeList(GPSRecords);
    }

    //必须要有的一个东西，而且对象必须是CREATOR，因为系统会去寻找这个对象，否者会报错
    public static final Creator<MileRecordDetail> CREATOR = new Creator<MileRecordDetail>() {
        @Override
        //从序列化后的对象中创建原始对象
        public MileRecordDetail createFromParcel(Parcel source) {
            MileRecordDetail p = new MileRecordDetail();
            p.startTime = source.readString();
            p.endTime = source.readString();
            p.ignitionX = source.readString();
            p.ignitionY = source.readString();
            p.misfireX = source.readString();
            p.misfireY = source.readString();
            p.startAddress = source.readString();
            p.endAddress = source.readString();
            p.costSaving = source.readString();
            p.mileage = source.readString();
            p.cost = source.readString();
            p.duration = source.readInt();
            // readArrayList needs GPSRecord's class loader to find its CREATOR; the list written
            // by writeList comes back as an ArrayList, or null if null was written.
            p.GPSRecords = source.readArrayList( GPSRecord.class.getClassLoader() );
            return p;
        }

        @Override
        //创建指定长度的原始对象数组
        public MileRecordDetail[] newArray(int size) {
            return new MileRecordDetail[size];
        }
    };
}
