/*
 * Backs a ListView of order records. getView recycles rows through a Holder stored in the view tag
 * and fills the order number, name, price and status. It then attaches a DetailOnClickListener
 * bound to that row's record. Tapping the detail area opens OrderDetailActivity with the order
 * number and order type.
 */
package com.dalritix.lichengbao.core.orderform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.orderform.activity.OrderDetailActivity;
import com.dalritix.lichengbao.core.orderform.model.OrderRecord;
import com.dalritix.lichengbao.utils.UITool;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private List<OrderRecord> orderRecords;
    private Context context;

    public OrderListAdapter(List<OrderRecord> orderRecords, Context context) {
        this.orderRecords = orderRecords;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty so the ListView shows no rows; getItem and getView still
        // need a non-null list.
        return orderRecords == null ? 0 : orderRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return orderRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Views are inflated and looked up only for new rows; recycled rows reuse the Holder saved
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_list_item, null);
            holder = new Holder();
            holder.order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.detail_btn = (RelativeLayout) convertView.findViewById(R.id.rl_order_detail);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OrderRecord item = orderRecords.get(position);
        holder.order_number.setText(context.getResources().getString(R.string.order_number, item.orderNO));
        holder.order_name.setText(item.orderDetail);
        holder.order_price.setText(context.getResources().getString(R.string.order_price, item.orderPrice));
        holder.order_status.setText(item.statusDesc);
        holder.order_status.setTextColor(context.getResources().getColor(R.color.common_orange));

        // A new listener is attached on every bind, so a recycled row always opens the record now
        // at this position and never the one it showed before.
        holder.detail_btn.setOnClickListener(new DetailOnClickListener(item));
        return convertView;
    }

    class Holder {
        TextView order_number;
        TextView order_price;
        TextView order_name;
        TextView order_status;
        RelativeLayout detail_btn;
    }

    /**
     * Captures one OrderRecord at bind time so the click sends that record's identifiers.
     */
    class DetailOnClickListener implements View.OnClickListener {

        OrderRecord item;

        public DetailOnClickListener(OrderRecord item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // OrderDetailActivity receives orderNO and orderType as extras, which it needs to find
            // and show the order.
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderNO", item.orderNO);
            intent.putExtra("orderType",item.orderType);
            UITool.openWindowRightIn(context,intent);
        }
    }
}
