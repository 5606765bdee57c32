/*
 * Holds one recharge order: order number, time and amount, payment time, number and amounts, a
 * status code with its description, a payment type and a list of OrderItem lines. It travels
 * between Android components in a Parcel. writeToParcel writes ten values and then the list in one
 * fixed order, and CREATOR reads them back in that same order, so both must change together.
 */
package com.dalritix.lichengbao.core.orderform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.List;

public class RechargeOrderInfo extends BaseBean implements Parcelable {
    
    //订单信息
    public String orderNO;//订单号
    public String orderTime;//订单时间
    public String orderPrice;//订单金额
    public String payTime;//支付时间
    public String payNO;//支付单号
    public String payPrice;//缴费金额
    public String totalPrice;//缴费总金额
    public String statusDesc;//订单状态描述
    public int orderStatus;//订单状态
    public String payType;//缴费类型
    
    public List<OrderItem> orderItems; // 订单详情
    
    public RechargeOrderInfo() {
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format; createFromParcel reads the same sequence.
        dest.writeString(orderNO);
        dest.writeString(orderTime);
        dest.writeString(orderPrice);
        dest.writeString(payTime);
        dest.writeString(payNO);
        dest.writeString(payPrice);
        dest.writeString(totalPrice);
        dest.writeString(statusDesc);
        // orderStatus is the only int, written between strings, so the reader must call readInt at
        // this exact point.
        dest.writeInt(orderStatus);
        dest.writeString(payType);
        // Each OrderItem is written through its own writeToParcel; a null list reads back as null.
        dest.writeList(orderItems);

    }
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
    
    public static final Creator<RechargeOrderInfo> CREATOR = new Creator<RechargeOrderInfo>() {
        
        @Override
        public RechargeOrderInfo createFromParcel(Parcel source) {
            // Fields are filled in the order they were written; reading one out of place shifts
            // every later value.
            RechargeOrderInfo roInfo = new RechargeOrderInfo(); 
            roInfo.orderNO = source.readString();
            roInfo.orderTime = source.readString();
            roInfo.orderPrice = source.readString();
            roInfo.payTime = source.readString();
            roInfo.payNO = source.readString();
            roInfo.payPrice = source.readString();
            roInfo.totalPrice = source.readString();
            roInfo.statusDesc = source.readString();
            roInfo.orderStatus = source.readInt();
            roInfo.payType = source.readString();
            // The OrderItem class loader lets the Parcel find OrderItem.CREATOR while rebuilding
            // the items.
            roInfo.orderItems = source.readArrayList(OrderItem.class.getClassLoader());
            return roInfo;
        }

        @Override
        public RechargeOrderInfo[] newArray(int size) {
            return new RechargeOrderInfo[size];
        }
    };
}
