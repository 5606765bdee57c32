/*
 * Shows one supplementary-payment order that is passed in as a FetchUpInfo parcelable. getInstance
 * stores it in the arguments, onCreate reads it back, and onCreateView inflates the layout, binds
 * the views, then fills them in. The order status decides what happens next. Status 16 shows a pay
 * button whose click opens PayListActivity for this order number and closes the host. Status 17
 * inflates a stub with the payment details and hides the button. viewData casts the host to
 * OrderDetailActivity to reveal its tv_right view, so the fragment must live in that activity.
 */
package com.dalritix.lichengbao.core.orderform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseFragment;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.orderform.adapter.OrderItemAdapter;
import com.dalritix.lichengbao.core.orderform.model.FetchUpInfo;
import com.dalritix.lichengbao.core.orderform.orderutils.OrderStatus_TypeSet;
import com.dalritix.lichengbao.core.purchase.acitivity.PayListActivity;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

/**
 * 补款订单页面
 */
public class FetchUpFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page name sent to the analytics agent in onResume and onPause so the start and end events
     * pair up.
     */
    private String titlePage = "补款订单";
    /**
     * orderStatus code that makes viewData show the pay button and set its click listener.
     */
    private static final int PAY_NO = 16;
    /**
     * orderStatus code that makes viewData inflate the payment details and hide the pay button.
     */
    private static final int PAY_SUCCESS = 17;
    private Context mContext;
    private MainApplication mainApplication;

    private View parentView;
    private TextView tv_orderNO;
    private TextView tv_totalPrice;
    private TextView tv_orderStatus;
    private TextView tv_orderTime;
    private LinearLayout list_insurance;
    private Button btn_pay;

    /**
     * Read from the "orderItem" argument in onCreate. viewData needs it set, so the fragment must
     * be created through getInstance.
     */
    private FetchUpInfo fetchUpInfo;

    /**
     * Stores the order under the "orderItem" key that onCreate reads. Passing it through arguments
     * lets it come back when the framework recreates the fragment.
     */
    public static FetchUpFragment getInstance(FetchUpInfo fetchUpInfo) {
        FetchUpFragment fg = new FetchUpFragment();
        Bundle args = new Bundle();
        args.putParcelable("orderItem", fetchUpInfo);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainApplication = (MainApplication)getActivity().getApplication();
        mContext = getActivity();
        if (getArguments() != null) {
            fetchUpInfo = getArguments().getParcelable("orderItem");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // container.
        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_fetchup, null, false);
        // initView must run first, because viewData writes into the views it looks up.
        initView();
        viewData();
        return parentView;
    }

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
     * 初始化组件
     */
    private void initView() {
        tv_orderNO = (TextView)parentView.findViewById(R.id.tv_orderNO);
        tv_totalPrice = (TextView)parentView.findViewById(R.id.tv_totalPrice);
        tv_orderStatus = (TextView)parentView.findViewById(R.id.tv_orderStatus);
        tv_orderTime = (TextView)parentView.findViewById(R.id.tv_orderTime);
        list_insurance = (LinearLayout) parentView.findViewById(R.id.list_insurance);
        btn_pay = (Button) parentView.findViewById(R.id.btn_pay);
    }

    void viewData(){
        ((OrderDetailActivity)getActivity()).getTv_right().setVisibility(View.VISIBLE);
        tv_orderNO.setText(mContext.getString(R.string.order_number,fetchUpInfo.orderNO));
        tv_orderStatus.setText(fetchUpInfo.statusDesc);
        tv_orderTime.setText(mContext.getResources().getString(R.string.order_insurance_time,fetchUpInfo.orderTime));
        tv_orderStatus.setTextColor(mContext.getResources().getColor(R.color.common_orange));
        tv_totalPrice.setText(mContext.getString(R.string.order_price, fetchUpInfo.totalPrice));

        // Each index becomes a row through getViewUserFetchAndReimburse, and the rows are appended
        // straight into the LinearLayout, so every item is built at once. A null orderItems list
        // adds no rows.
        OrderItemAdapter linearAdapter = new OrderItemAdapter(fetchUpInfo.orderItems,mContext);
        if(fetchUpInfo.orderItems != null){
            int size = fetchUpInfo.orderItems.size();
            for (int i = 0;i < size;i++){
                list_insurance.addView(linearAdapter.getViewUserFetchAndReimburse(i));
            }
        }
        // Any status other than 16 or 17 leaves the button as the layout defines it and shows no
        // payment details.
        if(fetchUpInfo.orderStatus == PAY_NO){
            btn_pay.setVisibility(View.VISIBLE);
            btn_pay.setOnClickListener(this);
        }
        else if(fetchUpInfo.orderStatus == PAY_SUCCESS){
            showPayInfo();
            btn_pay.setVisibility(View.GONE);
        }
    }

    /**
     *显示付款信息
     */
    private void showPayInfo(){
        // A ViewStub replaces itself when inflated, so a second call on the same view would find
        // no stub. viewData calls this once for each new parentView.
        ViewStub viewStub = (ViewStub)parentView.findViewById(R.id.stub_payInfo);
        View my_viewStub = viewStub.inflate();
        TextView payInfo = (TextView)my_viewStub.findViewById(R.id.order_payInfo);
        TextView tv_order_pay_time = (TextView)my_viewStub.findViewById(R.id.tv_order_insurance_payTime);
        TextView tv_order_insurance_payPrice = (TextView)my_viewStub.findViewById(R.id.tv_order_insurance_payPrice);
        TextView tv_order_insurance_payNO = (TextView)my_viewStub.findViewById(R.id.tv_order_insurance_payNO);
        TextView tv_order_insurance_payType = (TextView)my_viewStub.findViewById(R.id.tv_order_insurance_payType);
        tv_order_insurance_payNO.setText(mContext.getResources().getString(R.string.order_fetchup_payNo,fetchUpInfo.payNo));
        // The numeric pay type becomes a display name through OrderStatus_TypeSet, using the
        // context for its strings.
        tv_order_insurance_payType.setText(mContext.getResources().getString(R.string.order_fetchup_payStyle, OrderStatus_TypeSet.getPayTypeName(fetchUpInfo.payType,mContext)));
        tv_order_insurance_payPrice.setText(mContext.getResources().getString(R.string.order_fetchup_payMoney, fetchUpInfo.payPrice));

        // A time longer than 10 characters is cut to its first 10, so a 19-character value keeps
        // 10. Shorter values are shown as they are, and a null time leaves the view's text unset.
        if(fetchUpInfo.payTime != null){
            if(fetchUpInfo.payTime.length() > 10){
                tv_order_pay_time.setText(mContext.getResources().getString(R.string.order_fetchup_payTime,fetchUpInfo.payTime.substring(0,10)));
            }
            else {
                tv_order_pay_time.setText(mContext.getResources().getString(R.string.order_fetchup_payTime,fetchUpInfo.payTime));
            }
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_pay:
                // Opens the payment list with type "filling" and this order number, then finishes
                // the host activity so that back does not return to the unpaid order.
                Intent intent = new Intent(mContext, PayListActivity.class);
                intent.putExtra("type","filling");
                intent.putExtra("orderNO",fetchUpInfo.orderNO);
                UITool.openWindowRightIn(mContext, intent);
                getActivity().finish();
                break;
        }
    }
}
