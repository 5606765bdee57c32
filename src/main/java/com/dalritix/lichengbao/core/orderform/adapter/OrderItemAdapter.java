/*
 * Builds standalone row views for a list of OrderItem; callers append them to a LinearLayout
 * instead of binding a ListView, so nothing is recycled. getView produces a single-price row, and
 * getViewUserFetchAndReimburse a four-column row with original and actual prices. Both pick the
 * "_no" layout variant when itemType is "1" or "2", and both hide the description and note lines
 * when those fields are empty.
 */
package com.dalritix.lichengbao.core.orderform.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.orderform.model.OrderItem;

import java.util.List;

public class OrderItemAdapter {

    /**
     * Held as given; both row methods call get(position), so the list must be non-null and
     * position within its size.
     */
    private List<OrderItem> orderItems;
    private Context context;

    public OrderItemAdapter(List<OrderItem> orderItems, Context context) {
        this.orderItems = orderItems;
        this.context = context;
    }

    /**
     * Each call inflates a brand-new row, so calling it twice for one position yields two
     * independent views.
     */
    public View getView(int position) {
        OrderItem orderItem = orderItems.get(position);
        View view = null;
        // itemType is a string, so codes are compared as "1" and "2"; a null itemType fails both
        // equals checks and gets the regular layout.
        if (String.valueOf(1).equals(orderItem.itemType) || String.valueOf(2).equals(orderItem.itemType)) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_order_insurance_listitem_no, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_order_insurance_listitem, null);
        }

        TextView tv_orderPrice = (TextView) view.findViewById(R.id.tv_orderPrice);
        TextView tv_itemName = (TextView) view.findViewById(R.id.tv_itemName);
        TextView tv_itemDesc = (TextView) view.findViewById(R.id.tv_itemDesc);
        TextView tv_itemNode = (TextView) view.findViewById(R.id.tv_itemNode);

        // Hidden rather than left blank, so an empty description takes no vertical space.
        if (orderItem.itemDesc == null || orderItem.itemDesc.length() <= 0) {
            tv_itemDesc.setVisibility(View.GONE);
        } else {
            tv_itemDesc.setText(orderItem.itemDesc);
            tv_itemDesc.setVisibility(View.VISIBLE);
        }
        // When price or name is empty the TextView keeps its layout default text rather than being
        // cleared.
        if (orderItem.price != null && orderItem.price.length() > 0)
            tv_orderPrice.setText(context.getString(R.string.order_price, orderItem.price));
        if (orderItem.itemName != null && orderItem.itemName.length() > 0)
            tv_itemName.setText(orderItem.itemName);
        if (orderItem.itemNode == null || orderItem.itemNode.length() <= 0) {
            tv_itemNode.setVisibility(View.GONE);
        } else {
            tv_itemNode.setText(orderItem.itemNode);
            tv_itemNode.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * 用户领取和退款使用
     */
    public View getViewUserFetchAndReimburse(int position) {
        OrderItem orderItem = orderItems.get(position);
        View view = null;
        if (String.valueOf(1).equals(orderItem.itemType) || String.valueOf(2).equals(orderItem.itemType)) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_order_insurance_listitem_4column_no, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_order_insurance_listitem_4column, null);
        }
        TextView tv_forePrice = (TextView) view.findViewById(R.id.tv_forePrice);
        TextView tv_realPrice = (TextView) view.findViewById(R.id.tv_realPrice);
        TextView tv_itemName = (TextView) view.findViewById(R.id.tv_itemName);
        TextView tv_itemDesc = (TextView) view.findViewById(R.id.tv_itemDesc);
        TextView tv_itemNode = (TextView) view.findViewById(R.id.tv_itemNode);


        LinearLayout lv_bill = (LinearLayout) view.findViewById(R.id.lv_bill);
        // For itemType "3" the bill column is top-aligned and pushed down by the intro_margin_5
        // dimension; other types keep the layout's gravity and padding.
        if (orderItem.itemType != null) {
            if (orderItem.itemType.equals(String.valueOf(3))) {
                lv_bill.setGravity(Gravity.TOP);
                lv_bill.setPadding(0, (int) context.getResources().getDimension(R.dimen.intro_margin_5), 0, 0);
            }
        }
        if (orderItem.itemDesc == null || orderItem.itemDesc.length() <= 0) {
            tv_itemDesc.setVisibility(View.GONE);
        } else {
            // Each "+" becomes a line break, e.g. "Base+Extra" shows as two lines.
            tv_itemDesc.setText(orderItem.itemDesc.replace("+", "\n"));
            tv_itemDesc.setVisibility(View.VISIBLE);
        }
        if (orderItem.realPrice != null && orderItem.realPrice.length() > 0)
            tv_realPrice.setText(context.getString(R.string.order_price, orderItem.realPrice));
        if (orderItem.forePrice != null && orderItem.forePrice.length() > 0)
            tv_forePrice.setText(context.getString(R.string.order_price, orderItem.forePrice));
        // Unlike getView, the name is set without an emptiness check, so a null or empty name
        // clears the layout default.
        tv_itemName.setText(orderItem.itemName);
        if (orderItem.itemNode == null || orderItem.itemNode.length() <= 0) {
            tv_itemNode.setVisibility(View.GONE);
        } else {
            tv_itemNode.setText(orderItem.itemNode);
            tv_itemNode.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
