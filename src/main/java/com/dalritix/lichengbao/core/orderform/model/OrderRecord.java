/*
 * Summarises one order for a list: status and type codes, a detail string, order number, price,
 * creation time and a status description. It travels in a Parcel. The two ints are written first,
 * ahead of the strings, and CREATOR reads them in that same order.
 */
package com.dalritix.lichengbao.core.orderform.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderRecord implements Parcelable {
    
    public String orderDetail; // 订单详情
    /**
     * Both codes start at -1 rather than 0 until assigned; a parcel round trip keeps whatever
     * value was written, including -1.
     */
    public int orderStatus = -1; // 订单状态
    public int orderType = -1; // 订单类型
    public String orderNO; // 订单号
    public String orderPrice; // 订单实际支付金额
    public String orderTime; // 订单创建时间
    public String statusDesc; // 订单状态描述
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints come first, not in declaration order; the reader matches this sequence, and
        // it must stay in step.
        dest.writeInt(orderStatus);
        dest.writeInt(orderType);
        dest.writeString(orderDetail);
        dest.writeString(orderNO);
        dest.writeString(orderPrice);
        dest.writeString(orderTime);
        dest.writeString(statusDesc);
    }
    
    public final static Parcelable.Creator<OrderRecord> CREATOR = new Parcelable.Creator<OrderRecord>() {
        
        @Override
        public OrderRecord createFromParcel(Parcel source) {
            OrderRecord orderRecord = new OrderRecord();
            // Reads mirror writeToParcel: two readInt calls, then five readString calls.
            orderRecord.orderStatus = source.readInt(); // 订单状态
            orderRecord.orderType = source.readInt(); // 订单类型
            orderRecord.orderDetail = source.readString(); // 订单详情
            orderRecord.orderNO = source.readString(); // 订单号
            orderRecord.orderPrice = source.readString(); // 订单实际支付金额
            orderRecord.orderTime = source.readString(); // 订单创建时间
            orderRecord.statusDesc = source.readString(); // 订单状态描述
            return orderRecord;
        }
        
        @Override
        public OrderRecord[] newArray(int size) {
            return new OrderRecord[size];
        }
    };
    
}
