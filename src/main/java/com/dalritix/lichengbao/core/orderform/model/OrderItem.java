/*
 * Describes one line of an order (type, name, description, note and three price strings) and makes
 * it Parcelable, so the order classes can carry lists of these through writeList and
 * readArrayList. writeToParcel and CREATOR use one fixed field order.
 */
package com.dalritix.lichengbao.core.orderform.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderItem implements Parcelable {
    
    public String itemType; // 订单项目类型
    public String itemName;//订单项目名称
    public String itemDesc;//订单项目描述
    public String itemNode;//订单项目备注
    public String price; // 价格
    public String forePrice;
    public String realPrice;//实际支付
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This seven-string order is the parcel format; createFromParcel must read the same
        // sequence.
        dest.writeString(itemType);
        dest.writeString(itemName);
        dest.writeString(itemDesc);
        dest.writeString(itemNode);
        dest.writeString(price);
        dest.writeString(forePrice);
        dest.writeString(realPrice);
        
    }
    
    public final static Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {  
        
        @Override
        public OrderItem createFromParcel(Parcel source) {  
            // Uses the implicit no-argument constructor, then fills fields in the order they were
            // written.
            OrderItem orderItem = new OrderItem();
            orderItem.itemType = source.readString();
            orderItem.itemName = source.readString();
            orderItem.itemDesc = source.readString();
            orderItem.itemNode = source.readString();
            orderItem.price = source.readString();
            orderItem.forePrice = source.readString();
            orderItem.realPrice = source.readString();
            return orderItem;
        }
        
        @Override
        public OrderItem[] newArray(int size) {  
            return new OrderItem[size];  
        }
    };
}
