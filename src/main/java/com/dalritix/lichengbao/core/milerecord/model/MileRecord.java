/*
 * Holds one trip summary: a picture URL, ignition and misfire points, end time, mileage, cost,
 * saving and an id, and carries it between Android components as a Parcelable.
 * MileRecordDetailActivity receives one under the extra key "orderItem" and sends its id to the
 * server to fetch the full trip.
 */
package com.dalritix.lichengbao.core.milerecord.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MileRecord implements Parcelable {
    public String picUrl;//图片
    public String ignitionX;//点火偏位
    public String ignitionY;//点火偏位

    public String misfireX;//失火点
    public String misfireY;//失火点
    public String endTime;//结束时间
    public float mileage;//里程
    public float cost;//花费
    public float costSaving;//节省费用
    /**
     * Neither selected nor isSelected is written to the Parcel, so a record rebuilt by CREATOR has
     * both false.
     */
    public boolean selected = false;
    public long id = 0;

    public boolean isSelected = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads in exactly this order and with these types, so adding or moving a
        // field here needs the same change there.
        dest.writeString(picUrl);
        dest.writeString(ignitionX);
        dest.writeString(ignitionY);
        dest.writeString(misfireX);
        dest.writeString(misfireY);
        dest.writeString(endTime);
        dest.writeFloat(mileage);
        dest.writeFloat(cost);
        dest.writeFloat(costSaving);
        dest.writeLong(id);
    }

    //必须要有的一个东西，而且对象必须是CREATOR，因为系统会去寻找这个对象，否者会报错
    public static final Creator<MileRecord> CREATOR = new Creator<MileRecord>() {
        @Override
        //从序列化后的对象中创建原始对象
        public MileRecord createFromParcel(Parcel source) {
            MileRecord p = new MileRecord();
            p.picUrl = source.readString();
            p.ignitionX = source.readString();
            p.ignitionY = source.readString();
            p.misfireX = source.readString();
            p.misfireY = source.readString();
            p.endTime = source.readString();
            p.mileage = source.readFloat();
            p.cost = source.readFloat();
            p.costSaving = source.readFloat();
            p.id = source.readLong();
            return p;
        }

        @Override
        //创建指定长度的原始对象数组
        public MileRecord[] newArray(int size) {
            return new MileRecord[size];
        }
    };
}
