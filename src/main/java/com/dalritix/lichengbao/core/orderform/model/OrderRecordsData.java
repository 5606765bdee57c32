/*
 * Wraps a list of OrderRecord entries; this wrapper itself is not Parcelable.
 */
package com.dalritix.lichengbao.core.orderform.model;

import com.dalritix.lichengbao.core.BaseBean;

import java.util.List;

public class OrderRecordsData extends BaseBean {
    
    public List<OrderRecord> orderRecords; // 订单集合
}
