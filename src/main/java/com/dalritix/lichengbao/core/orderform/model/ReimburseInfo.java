/*
 * Holds one reimbursement order: order number and time, how and where the payout goes (style,
 * account, account name, bank), the total, a status code with its description, and a list of
 * OrderItem lines. It travels between Android components in a Parcel. writeToParcel writes the
 * fields in one fixed order, and CREATOR reads them back in that same order.
 */
package com.dalritix.lichengbao.core.orderform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.List;

public class ReimburseInfo extends BaseBean implements Parcelable {
    
    //订单信息
    public String orderNO;//订单号
    public String orderTime;//订单时间
    public String backStyle; // 赔付方式
    /**
     * The field name stands as spelled; renaming it would also affect any code that reads or sets
     * it by this name.
     */
    public String backConut; // 赔付账号
    public String backName;//赔付户名
    public String totalPrice;//赔付总金额
    public String statusDesc;//订单状态描述
    public int orderStatus;//订单状态
    public String backBank; // 赔付银行
    
    public List<OrderItem> orderItems; // 订单详情
    
    public ReimburseInfo() {
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNO);
        dest.writeString(orderTime);
        dest.writeString(backStyle);
        dest.writeString(backConut);
        dest.writeString(backName);
        dest.writeString(totalPrice);
        dest.writeString(statusDesc);
        dest.writeInt(orderStatus);
        // backBank is written after orderStatus rather than beside the other payout fields; the
        // reader follows the same order.
        dest.writeString(backBank);
        // Each OrderItem is written through its own writeToParcel; a null list reads back as null.
        dest.writeList(orderItems);

    }
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
    
    public static final Creator<ReimburseInfo> CREATOR = new Creator<ReimburseInfo>() {
        
        @Override
        public ReimburseInfo createFromParcel(Parcel source) {
            // Reads follow the write order exactly: seven strings, one int, one string, then the
            // list.
            ReimburseInfo rInfo = new ReimburseInfo(); 
            rInfo.orderNO = source.readString();
            rInfo.orderTime = source.readString();
            rInfo.backStyle = source.readString();
            rInfo.backConut = source.readString();
            rInfo.backName = source.readString();
            rInfo.totalPrice = source.readString();
            rInfo.statusDesc = source.readString();
            rInfo.orderStatus = source.readInt();
            rInfo.backBank = source.readString();
            // The OrderItem class loader lets the Parcel find OrderItem.CREATOR while rebuilding
            // the items.
            rInfo.orderItems = source.readArrayList(OrderItem.class.getClassLoader());
            return rInfo;
        }

        @Override
        public ReimburseInfo[] newArray(int size) {
            return new ReimburseInfo[size];
        }
    };
}
