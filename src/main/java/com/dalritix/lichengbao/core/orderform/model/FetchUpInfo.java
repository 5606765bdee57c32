/*
 * Holds one order's details (order number, times, payment number and amounts as strings, a status
 * code with its description, a payment type and a list of OrderItem lines) and lets Android pass
 * it between components in a Parcel. writeToParcel writes the fields in a fixed order and CREATOR
 * reads them back in exactly that order, so any field added or moved must change in both places.
 */
package com.dalritix.lichengbao.core.orderform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.List;

public class FetchUpInfo extends BaseBean implements Parcelable {
    
    //订单信息
    public String orderNO;//订单号
    public String orderTime;//订单时间
    public String payTime;//支付时间
    public String payNo;//支付单号
    public String payPrice;//缴费金额
    public String totalPrice;//缴费总金额
    public String statusDesc;//订单状态描述
    public int orderStatus;//订单状态
    public String payType;//缴费类型
    
    public List<OrderItem> orderItems; // 订单详情
    
    public FetchUpInfo() {
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNO);
        dest.writeString(orderTime);
        dest.writeString(payTime);
        dest.writeString(payNo);
        dest.writeString(payPrice);
        dest.writeString(totalPrice);
        dest.writeString(statusDesc);
        dest.writeInt(orderStatus);
        dest.writeString(payType);
        // Each OrderItem is written through its own writeToParcel; a null list is written as a
        // marker and reads back as null, not as an empty list.
        dest.writeList(orderItems);

    }
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
    
    public static final Creator<FetchUpInfo> CREATOR = new Creator<FetchUpInfo>() {
        
        @Override
        public FetchUpInfo createFromParcel(Parcel source) {
            // Reads must follow the write order; reading one field out of place shifts every later
            // value.
            FetchUpInfo fuInfo = new FetchUpInfo(); 
            fuInfo.orderNO = source.readString();
            fuInfo.orderTime = source.readString();
            fuInfo.payTime = source.readString();
            fuInfo.payNo = source.readString();
            fuInfo.payPrice = source.readString();
            fuInfo.totalPrice = source.readString();
            fuInfo.statusDesc = source.readString();
            fuInfo.orderStatus = source.readInt();
            fuInfo.payType = source.readString();
            // The OrderItem class loader lets the Parcel find OrderItem.CREATOR while rebuilding
            // the items.
            fuInfo.orderItems = source.readArrayList(OrderItem.class.getClassLoader());
            return fuInfo;
        }

        @Override
        public FetchUpInfo[] newArray(int size) {
            return new FetchUpInfo[size];
        }
    };
}
