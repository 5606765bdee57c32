/*
 * Shows one refund order inside OrderDetailActivity. getInstance stores a ReimburseInfo in the
 * fragment arguments, onCreate reads it, and onCreateView inflates the layout. It then calls
 * initView to find the header views and viewData to fill them. viewData appends one four-column
 * row per order item from OrderItemAdapter and then inflates a ViewStub holding the refund account
 * details. onResume and onPause report page timing to the analytics agent under titlePage.
 */
package com.dalritix.lichengbao.core.orderform.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseFragment;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.orderform.adapter.OrderItemAdapter;
import com.dalritix.lichengbao.core.orderform.model.ReimburseInfo;
import com.dalritix.lichengbao.core.orderform.orderutils.OrderStatus_TypeSet;
import com.umeng.analytics.MobclickAgent;

public class ReimburseFragment extends BaseFragment {

    private MainApplication mainApplication;

    private View parentView;
    private Context mContext;

    /**
     * Key written by getInstance and read in onCreate; the two must match.
     */
    private static final String _ORDERITEM = "orderItem";

    private ReimburseInfo reimburseInfo;

    private TextView tv_orderNO;
    private TextView tv_totalPrice;
    private TextView tv_orderStatus;
    private TextView tv_orderTime;

    private LinearLayout list_insurance;

    public static ReimburseFragment getInstance(ReimburseInfo rechargeOrderInfo) {
        ReimburseFragment reimburseFragment = new ReimburseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(_ORDERITEM, rechargeOrderInfo);
        reimburseFragment.setArguments(bundle);
        return reimburseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainApplication = (MainApplication) getActivity().getApplication();
        mContext = getActivity();
        // With no arguments reimburseInfo stays null, and viewData and showPayInfo read it without
        // checks, so the fragment must be created through getInstance.
        if (getArguments() != null)
            reimburseInfo = getArguments().getParcelable(_ORDERITEM);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view.
        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_reimubure, null, false);
        // This order is required: initView assigns the TextView fields, and viewData then writes
        // into them and inflates the refund stub.
        initView();
        viewData();
        return parentView;
    }

    /**
     * Besides finding views, this casts the host to OrderDetailActivity and makes its right-hand
     * title text visible, so the fragment only works inside that activity.
     */
    private void initView() {
        ((OrderDetailActivity) getActivity()).getTv_right().setVisibility(View.VISIBLE);
        tv_orderNO = (TextView) parentView.findViewById(R.id.tv_orderNO);
        tv_totalPrice = (TextView) parentView.findViewById(R.id.tv_totalPrice);
        tv_orderStatus = (TextView) parentView.findViewById(R.id.tv_orderStatus);
        tv_orderTime = (TextView) parentView.findViewById(R.id.tv_orderTime);

        list_insurance = (LinearLayout) parentView.findViewById(R.id.list_insurance);
    }
    /**
     * Page name used for both onPageStart and onPageEnd, which keeps the analytics events paired.
     */
    private String titlePage = "退款订单";
    //友盟
    @Override
    public void onResume() {
        MobclickAgent.onPageStart(titlePage);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(titlePage);
        super.onPause();
    }

    /**
     * Only the header fields are filled here; the refund account lines live in a ViewStub filled
     * by showPayInfo.
     */
    void viewData() {
        tv_orderNO.setText(mContext.getString(R.string.order_number, reimburseInfo.orderNO));
        tv_orderTime.setText(mContext.getString(R.string.order_insurance_time, reimburseInfo.orderTime));
        tv_orderStatus.setText(reimburseInfo.statusDesc);
        tv_orderStatus.setTextColor(mContext.getResources().getColor(R.color.common_orange));
        tv_totalPrice.setText(mContext.getString(R.string.order_price, reimburseInfo.totalPrice));

        //订单列表（项目信息展示）
        OrderItemAdapter linearAdapter = new OrderItemAdapter(reimburseInfo.orderItems, mContext);
        // Uses the four-column row variant with original and actual prices, unlike the recharge
        // screen. A null item list simply adds no rows.
        if (reimburseInfo.orderItems != null) {
            int len = reimburseInfo.orderItems.size();
            for (int i = 0; i < len; i++) {
                list_insurance.addView(linearAdapter.getViewUserFetchAndReimburse(i));
            }
        }

        // Must run at most once per inflated parentView: a ViewStub replaces itself on inflate, so
        // a second lookup of stub_payInfo finds nothing.
        showPayInfo();
    }

    /**
     * Inflates the refund block on demand and reads the new views from the returned root, not from
     * parentView.
     */
    private void showPayInfo() {
        ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.stub_payInfo);
        View my_viewStub = viewStub.inflate();
        //退款部分
        TextView tv_back_pattern = (TextView) my_viewStub.findViewById(R.id.tv_back_pattern);
        TextView tv_back_account = (TextView) my_viewStub.findViewById(R.id.tv_back_account);
        TextView tv_back_bank = (TextView) my_viewStub.findViewById(R.id.tv_back_bank);
        TextView tv_back_name = (TextView) my_viewStub.findViewById(R.id.tv_back_name);
        // backStyle is a code that OrderStatus_TypeSet turns into a readable refund method name.
        tv_back_pattern.setText(mContext.getResources().getString(R.string.order_reimburse_style, OrderStatus_TypeSet.getReimburseName(reimburseInfo.backStyle, mContext)));
        tv_back_account.setText(mContext.getResources().getString(R.string.order_reimburse_account, reimburseInfo.backConut));
        // The bank line is removed from layout when backBank is null or empty, so the remaining
        // lines close up; the other three lines are always shown.
        if (reimburseInfo.backBank != null && reimburseInfo.backBank.length() > 0) {
            tv_back_bank.setText(mContext.getResources().getString(R.string.order_reimburse_bank, reimburseInfo.backBank));
        } else {
            tv_back_bank.setVisibility(View.GONE);
        }
        tv_back_name.setText(mContext.getResources().getString(R.string.order_reimburse_name, reimburseInfo.backName));
    }
}
