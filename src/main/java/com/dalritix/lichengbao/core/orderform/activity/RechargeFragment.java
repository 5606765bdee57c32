/*
 * Shows one recharge order inside OrderDetailActivity. getInstance puts a RechargeOrderInfo into
 * the fragment arguments, and onCreate reads it back. onCreateView inflates the layout and calls
 * initView, which finds the views, shows or hides the pay parts by order status and wires the pay
 * button. It then calls viewData, which fills the texts and appends one row per order item built
 * by OrderItemAdapter. onResume and onPause bracket the page-view analytics under titlePage.
 */
package com.dalritix.lichengbao.core.orderform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseFragment;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.orderform.adapter.OrderItemAdapter;
import com.dalritix.lichengbao.core.orderform.model.RechargeOrderInfo;
import com.dalritix.lichengbao.core.orderform.orderutils.OrderStatus_TypeSet;
import com.dalritix.lichengbao.core.purchase.acitivity.PayListActivity;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

public class RechargeFragment extends BaseFragment {

    private MainApplication mainApplication;

    /**
     * Status codes compared with rechargeOrderInfo.orderStatus in initView: 14 shows the pay
     * button, 15 shows the payment block and hides the button, and 16 leaves the layout defaults
     * untouched.
     */
    public static final int _NOPAY = 14;

    public static final int _PAY_SUCCESS = 15;
    public static final int _PAY_FAILED = 16;

    private View parentView;
    private Context mContext;

    /**
     * Argument key shared by getInstance (write) and onCreate (read); both must use the same
     * string or the order is lost.
     */
    private static final String _ORDERITEM = "orderItem";

    private RechargeOrderInfo rechargeOrderInfo;

    private TextView tv_orderNO;
    private TextView tv_orderTime;
    private TextView tv_orderStatus;
    private TextView tv_totalPrice;
    private TextView tv_order_insurance_payTime;
    private TextView tv_order_insurance_payType;
    private TextView tv_order_insurance_payNO;
    private TextView tv_order_insurance_payPrice;
    private RelativeLayout rel_payInfo;

    private Button btn_pay;

    private LinearLayout listView_recharge;

    /**
     * Passes the order through arguments rather than a field, because Android keeps fragment
     * arguments when it recreates the fragment.
     */
    public static RechargeFragment getInstance(RechargeOrderInfo rechargeOrderInfo) {
        RechargeFragment rechargeFragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(_ORDERITEM, rechargeOrderInfo);
        rechargeFragment.setArguments(bundle);
        return rechargeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached already, because getActivity() is used for both the
        // application and the context.
        mainApplication = (MainApplication) getActivity().getApplication();
        mContext = getActivity();
        // Without arguments rechargeOrderInfo stays null, yet initView and viewData read it
        // unconditionally, so callers must create the fragment through getInstance.
        if (getArguments() != null)
            rechargeOrderInfo = getArguments().getParcelable(_ORDERITEM);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the framework attaches the returned view
        // itself, so the container argument goes unused.
        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_recharge, null, false);
        // initView must run first, because viewData writes into the TextView fields that initView
        // assigns.
        initView();
        viewData();
        return parentView;
    }

    void initView() {
        ((OrderDetailActivity) getActivity()).getTv_right().setVisibility(View.VISIBLE);
        tv_orderNO = (TextView) parentView.findViewById(R.id.tv_orderNO);
        tv_orderTime = (TextView) parentView.findViewById(R.id.tv_orderTime);
        tv_orderStatus = (TextView) parentView.findViewById(R.id.tv_orderStatus);
        tv_totalPrice = (TextView) parentView.findViewById(R.id.tv_totalPrice);
        //付款方式部分
        tv_order_insurance_payTime = (TextView) parentView.findViewById(R.id.tv_order_insurance_payTime);
        tv_order_insurance_payType = (TextView) parentView.findViewById(R.id.tv_order_insurance_payType);
        tv_order_insurance_payNO = (TextView) parentView.findViewById(R.id.tv_order_insurance_payNO);
        tv_order_insurance_payPrice = (TextView) parentView.findViewById(R.id.tv_order_insurance_payPrice);
        //付款信息
        rel_payInfo = (RelativeLayout) parentView.findViewById(R.id.rel_payInfo);
        //去付款
        btn_pay = (Button) parentView.findViewById(R.id.btn_pay);
        listView_recharge = (LinearLayout) parentView.findViewById(R.id.list_recharge);
        // For example, with orderStatus 15 rel_payInfo becomes visible and btn_pay is removed from
        // layout. Any status other than 14 or 15 keeps whatever visibility the layout XML
        // declares.
        if (rechargeOrderInfo.orderStatus == _NOPAY) {
            btn_pay.setVisibility(View.VISIBLE);
        } else if (rechargeOrderInfo.orderStatus == _PAY_SUCCESS) {
            rel_payInfo.setVisibility(View.VISIBLE);
            btn_pay.setVisibility(View.GONE);
        } else if (rechargeOrderInfo.orderStatus == _PAY_FAILED) {
        }
        // The click opens PayListActivity tagged with type "recharge" and the order number. It
        // then finishes the host activity, so this detail screen is not on the back stack after
        // payment.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PayListActivity.class);
                intent.putExtra("type", "recharge");
                intent.putExtra("orderNO", rechargeOrderInfo.orderNO);
                UITool.openWindowRightIn(mContext,intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Page name reported to the analytics agent; onResume and onPause must use the same string so
     * the start and end events pair up.
     */
    private String titlePage = "充值订单";

    //友盟
    @Override
    public void onResume() {
        // Every onPageStart here is matched by onPageEnd in onPause, so time spent on this page is
        // measured while the fragment is resumed.
        MobclickAgent.onPageStart(titlePage);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(titlePage);
        super.onPause();
    }

    /**
     * Fills every field regardless of status. The payment fields are set even when rel_payInfo
     * stays hidden, so a status change only needs visibility updates.
     */
    void viewData() {
        tv_orderNO.setText(mContext.getString(R.string.order_number, rechargeOrderInfo.orderNO));
        tv_orderTime.setText(mContext.getString(R.string.order_insurance_time, rechargeOrderInfo.orderTime));
        tv_orderStatus.setText(rechargeOrderInfo.statusDesc);
        tv_orderStatus.setTextColor(mContext.getResources().getColor(R.color.common_orange));
        tv_totalPrice.setText(mContext.getString(R.string.order_price, rechargeOrderInfo.totalPrice));
        tv_order_insurance_payTime.setText(mContext.getString(R.string.order_insurance_payTime, rechargeOrderInfo.payTime));
        tv_order_insurance_payNO.setText(mContext.getString(R.string.order_insurance_payNO, rechargeOrderInfo.payNO));
        tv_order_insurance_payPrice.setText(mContext.getString(R.string.order_insurance_payPrice, rechargeOrderInfo.payPrice));
        // The raw payType code is turned into display text by OrderStatus_TypeSet before
        // formatting.
        tv_order_insurance_payType.setText(mContext.getString(R.string.order_insurance_payType, OrderStatus_TypeSet.getPayTypeName(rechargeOrderInfo.payType, mContext)));

        //订单列表（充值项目信息展示）
        OrderItemAdapter linearAdapter = new OrderItemAdapter(rechargeOrderInfo.orderItems, mContext);
        // The adapter is built even when orderItems is null, but it is only queried when the list
        // exists. Each index yields a freshly inflated row appended in list order, e.g. three
        // items give three stacked rows.
        if (rechargeOrderInfo.orderItems != null) {
            int len = rechargeOrderInfo.orderItems.size();
            for (int i = 0; i < len; i++) {
                listView_recharge.addView(linearAdapter.getView(i));
            }
        }
    }
}
