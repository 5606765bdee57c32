/*
 * Holds one insurance order: order and payment details, the policy holder, plate number, policy
 * number and validity times, links to the two policy images in normal and large sizes, and a list
 * of OrderItem lines. It is passed between Android components in a Parcel. writeToParcel writes 23
 * values and the list in one fixed order, and CREATOR reads them back in that same order. Amounts
 * and times are kept as strings, so nothing here parses or checks them.
 */
package com.dalritix.lichengbao.core.orderform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.List;

public class InsuranceOrderInfo extends BaseBean implements Parcelable {
    
    //订单信息
    public String orderNO;//订单号
    public String orderTime;//订单时间
    public String address; // 地址
    public String orderPrice;//订单金额
    public String tci;//tci 保险金额
    public String vvt;//vvt 保险金额
    public String managementFee;//管理费
    public String totalPrice;//订单总金额
    
    public String payTime;//支付时间
    public String payNO;//支付单号
    public String payPrice;//缴费金额
    
    public String policyName;//投保人
    public String carNumber;//车牌号
    public String policyPhone;//联系方式
    public String policyNO;//保单号
    public String effectTime;//保单生效时间
    public String invalidTime;//保单失效时间
    /**
     * The four policy link fields travel in the parcel as plain strings, in the order declared
     * here.
     */
    public String bssInsUrl; //第三者责任险保单url
    public String forceInsUrl; //交通事故强制险保单url
    public String bssBigInsUrl; //第三者责任险保单大图url
    public String forceBigInsUrl; //交通事故强制险保单大图url
    public String statusDesc;//订单状态描述
    public int orderStatus;//订单状态
    public String payType;//缴费类型
    
    public List<OrderItem> orderItems; // 订单详情
    
    public InsuranceOrderInfo() {
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel format; createFromParcel reads the same sequence, and any
        // field added here needs a matching read at the same position.
        dest.writeString(orderNO);
        dest.writeString(orderTime);
        dest.writeString(address);
        dest.writeString(orderPrice);
        dest.writeString(tci);
        dest.writeString(vvt);
        dest.writeString(managementFee);
        dest.writeString(totalPrice);
        dest.writeString(payTime);
        dest.writeString(payNO);
        dest.writeString(payPrice);
        dest.writeString(policyName);
        dest.writeString(carNumber);
        dest.writeString(policyPhone);
        dest.writeString(policyNO);
        dest.writeString(effectTime);
        dest.writeString(invalidTime);
        dest.writeString(bssInsUrl);
        dest.writeString(forceInsUrl);
        dest.writeString(bssBigInsUrl);
        dest.writeString(forceBigInsUrl);
        // orderStatus is the only int, written between strings, so the reader must call readInt at
        // exactly this point or every later string is misread.
        dest.writeInt(orderStatus);
        dest.writeString(payType);
        // A null list is written as a marker and reads back as null, so readers of orderItems must
        // allow for null.
        dest.writeList(orderItems);

    }
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
    
    public static final Creator<InsuranceOrderInfo> CREATOR = new Creator<InsuranceOrderInfo>() {
        
        @Override
        public InsuranceOrderInfo createFromParcel(Parcel source) {
            // Fields are filled in the same sequence writeToParcel used; a mismatch shifts every
            // later value.
            InsuranceOrderInfo ioInfo = new InsuranceOrderInfo(); 
            ioInfo.orderNO = source.readString();
            ioInfo.orderTime = source.readString();
            ioInfo.address = source.readString();
            ioInfo.orderPrice = source.readString();
            ioInfo.tci = source.readString();
            ioInfo.vvt = source.readString();
            ioInfo.managementFee = source.readString();
            ioInfo.totalPrice = source.readString();
            ioInfo.payTime = source.readString();
            ioInfo.payNO = source.readString();
            ioInfo.payPrice = source.readString();
            ioInfo.policyName = source.readString();
            ioInfo.carNumber = source.readString();
            ioInfo.policyPhone = source.readString();
            ioInfo.policyNO = source.readString();
            ioInfo.effectTime = source.readString();
            ioInfo.invalidTime = source.readString();
            ioInfo.bssInsUrl = source.readString();
            ioInfo.forceInsUrl = source.readString();
            ioInfo.bssBigInsUrl = source.readString();
            ioInfo.forceBigInsUrl = source.readString();
            ioInfo.orderStatus = source.readInt();
            ioInfo.payType = source.readString();
            // The OrderItem class loader lets the Parcel find OrderItem.CREATOR while rebuilding
            // the items.
            ioInfo.orderItems = source.readArrayList(OrderItem.class.getClassLoader());
            return ioInfo;
        }

        @Override
        public InsuranceOrderInfo[] newArray(int size) {
            return new InsuranceOrderInfo[size];
        }
    };
}
