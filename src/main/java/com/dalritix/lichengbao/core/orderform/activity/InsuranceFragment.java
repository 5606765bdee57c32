/*
 * Shows one insurance order's details inside OrderDetailActivity, which it casts its host to.
 * getInstance puts the order into the fragment arguments, and onCreate reads it back into
 * insuranceOrderInfo. onCreateView then inflates parentView and runs initView, viewData and
 * showViewByType in that order. initView binds the views and sets up the action button, viewData
 * fills the header and item rows, and showViewByType inflates the payment and policy stubs that
 * fit the order status. onClick switches on the same status to open the next screen and close the
 * host.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritix.lichengbao.BaseFragment;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.orderform.adapter.OrderItemAdapter;
import com.dalritix.lichengbao.core.orderform.model.InsuranceOrderInfo;
import com.dalritix.lichengbao.core.orderform.orderutils.OrderStatus_TypeSet;
import com.dalritix.lichengbao.core.purchase.acitivity.PayListActivity;
import com.dalritix.lichengbao.core.user.activity.UploadPassportActivity;
import com.dalritix.lichengbao.core.user.activity.UserInfoActivity;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

public class InsuranceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Status codes compared with insuranceOrderInfo.orderStatus. initView, onClick and
     * showViewByType each switch on them, so a new status must be handled in all three.
     */
    public static final int _ORDERSTATUS_NOPAY = 1;  // 待支付
    public static final int _ORDERSTATUS_Reimburseing = 2;  // 理赔中
    public static final int _ORDERSTATUS_reimburseSuccess = 3;  // 已代偿
    public static final int _ORDERSTATUS_editinfo = 4;  //信息不完善
    public static final int _ORDERSTATUS_authing = 5;  //待认证
    public static final int _ORDERSTATUS_reEdit = 6;  //待重编辑
    public static final int _ORDERSTATUS_activating = 7;  //待激活
    public static final int _ORDERSTATUS_waitingInsure = 8;  //待投保
    public static final int _ORDERSTATUS_insuring = 9;  //投保中
    public static final int _ORDERSTATUS_waitRecover = 10;  //待补偿
    public static final int _ORDERSTATUS_insured = 11;  //已保险
    public static final int _ORDERSTATUS_effective = 12;  //保险生效中
    public static final int _ORDERSTATUS_invalid = 13;  //保险已失效

    /**
     * The order this fragment shows. onCreate restores it, and every view-filling method reads it,
     * so it must be set before onCreateView runs.
     */
    private InsuranceOrderInfo insuranceOrderInfo;

    private TextView tv_orderNO;
    private TextView tv_orderStatus;
    private TextView tv_orderTime;
    private TextView order_address;
    private TextView tv_totalPrice;
    private Button btn_threeContent;

    private TextView tv_order_insurance_payTime;
    private TextView tv_order_insurance_payType;
    private TextView tv_order_insurance_payNO;
    private TextView tv_order_insurance_payPrice;
    private TextView tv_order_insurance_policyName;
    private TextView tv_order_insurance_carNumber;
    private TextView tv_order_insurance_policyPhone;
    private TextView tv_order_insurance_effectTime;
    private TextView tv_order_insurance_invalidTime;
    /**
     * These two are filled only in showInsureInfo, and only for statuses 11 to 13.
     */
    private ImageView img_order_bssInsUrl, img_order_forceInsUrl;
    private LinearLayout listView_insurance;

    private Context mContext;
    private MainApplication mainApplication;
    private View parentView;

    /**
     * Page name sent to MobclickAgent in both onResume and onPause, so each start call is matched
     * by an end call with the same name.
     */
    private String titlePage = "车险订单";

    /**
     * The order goes into the arguments Bundle under "orderItem" instead of a field. The framework
     * keeps the arguments when it recreates the fragment, and onCreate reads the same key back.
     */
    public static InsuranceFragment getInstance(InsuranceOrderInfo orderInfo) {
        InsuranceFragment fragment = new InsuranceFragment();
        Bundle args = new Bundle();
        args.putParcelable("orderItem", orderInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept as the Context for every string format, resource lookup, Glide
        // load and Intent below.
        mainApplication = (MainApplication) getActivity().getApplication();
        mContext = getActivity();

        // getInstance always supplies arguments. Every later view method needs the order, so a
        // fragment created without them has nothing to show.
        if (getArguments() != null) {
            insuranceOrderInfo = getArguments().getParcelable("orderItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout is inflated without a parent. parentView becomes the root that every
        // findViewById and ViewStub lookup below searches, so it must be assigned first.
        parentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_order_insurance, null, false);
        // The order matters: initView binds the header TextViews that viewData writes to, and
        // showViewByType inflates stubs inside the same parentView.
        initView();
        viewData(insuranceOrderInfo);
        showViewByType();
        return parentView;
    }

    /**
     * The cast requires OrderDetailActivity as the host. It makes that activity's right-hand title
     * text visible, which opens customer chat.
     */
    void initView() {
        ((OrderDetailActivity) getActivity()).getTv_right().setVisibility(View.VISIBLE);

        tv_orderNO =  (TextView) parentView.findViewById(R.id.tv_orderNO);
        listView_insurance = (LinearLayout) parentView.findViewById(R.id.list_insurance);
        tv_orderStatus =  (TextView) parentView.findViewById(R.id.tv_orderStatus);
        tv_orderTime =  (TextView) parentView.findViewById(R.id.tv_orderTime);
        order_address =  (TextView) parentView.findViewById(R.id.order_address);
        tv_totalPrice =  (TextView) parentView.findViewById(R.id.tv_totalPrice);

        btn_threeContent = (Button) parentView.findViewById(R.id.btn_pay);
        btn_threeContent.setOnClickListener(this);

        // An action button is shown only for _ORDERSTATUS_NOPAY, _ORDERSTATUS_editinfo and
        // _ORDERSTATUS_reEdit, each with its own label. All other statuses hide it, and onClick
        // acts on exactly these three.
        switch (insuranceOrderInfo.orderStatus) {
            case _ORDERSTATUS_NOPAY:
                btn_threeContent.setText(com.dalritix.lichengbao.R.string.order_recharge);
                btn_threeContent.setVisibility(View.VISIBLE);
                break;
            case _ORDERSTATUS_editinfo:
                btn_threeContent.setText(R.string.order_editinfo);
                btn_threeContent.setVisibility(View.VISIBLE);
                break;
            case _ORDERSTATUS_reEdit:
                btn_threeContent.setText(R.string.user_credentials);
                btn_threeContent.setVisibility(View.VISIBLE);
                break;
            default:
                btn_threeContent.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each header line is a string resource with a placeholder filled from a raw order field; for
     * example, order_number receives orderNO and order_price receives totalPrice.
     */
    void viewData(InsuranceOrderInfo insuranceOrderInfo) {
        tv_orderNO.setText(mContext.getString(
                R.string.order_number, insuranceOrderInfo.orderNO));
        tv_orderStatus.setText(insuranceOrderInfo.statusDesc);
        // The status text is orange whatever the status value is.
        tv_orderStatus.setTextColor(mContext.getResources().getColor(R.color.common_orange));
        tv_orderTime.setText(mContext.getString(
                R.string.order_insurance_time, insuranceOrderInfo.orderTime));
        order_address.setText(insuranceOrderInfo.address);
        tv_totalPrice.setText(mContext.getString(
                R.string.order_price, insuranceOrderInfo.totalPrice));

        // Rows come from calling the adapter's getView for each index and are appended to a plain
        // LinearLayout. All items are built at once and scroll with the page, not in a list of
        // their own. A null item list leaves the section empty.
        OrderItemAdapter adapter = new OrderItemAdapter(insuranceOrderInfo.orderItems, mContext) ;
        if(insuranceOrderInfo.orderItems != null) {
            int num = insuranceOrderInfo.orderItems.size();
            for (int i = 0; i < num; i++) {
                listView_insurance.addView(adapter.getView(i));
            }
        }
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

    @Override
    public void onClick(View v) {
        // Only btn_pay has this fragment as its listener, set in initView.
        switch (v.getId()) {
            case R.id.btn_pay:
                Intent intent = new Intent();
                // Each branch opens the next screen with a right-in transition and then finishes
                // the host activity, so the detail screen leaves the task. The other statuses do
                // nothing, which fits their button being hidden.
                switch (insuranceOrderInfo.orderStatus) {
                    case _ORDERSTATUS_NOPAY:
                        intent.setClass(mContext, PayListActivity.class);
                        // PayListActivity gets type "purchase" and the number of the order to pay.
                        intent.putExtra("type", "purchase");
                        intent.putExtra("orderNO", insuranceOrderInfo.orderNO);
                        UITool.openWindowRightIn(mContext,intent);
                        getActivity().finish();
                        break;
                    case _ORDERSTATUS_editinfo:
                        intent.setClass(mContext, UserInfoActivity.class);
                        UITool.openWindowRightIn(mContext,intent);
                        getActivity().finish();
                        break;
                    case _ORDERSTATUS_reEdit:
                        intent.setClass(mContext, UploadPassportActivity.class);
                        UITool.openWindowRightIn(mContext,intent);
                        getActivity().finish();
                        break;
                }
                break;
        }
    }

    void showViewByType() {
        // Statuses 1 to 10, from _ORDERSTATUS_NOPAY to _ORDERSTATUS_waitRecover, show only the
        // payment block. _ORDERSTATUS_insured, _ORDERSTATUS_effective and _ORDERSTATUS_invalid (11
        // to 13) add the policy block. Any other value, such as 0, shows neither.
        switch (insuranceOrderInfo.orderStatus) {
            case _ORDERSTATUS_waitingInsure:
            case _ORDERSTATUS_insuring:
            case _ORDERSTATUS_waitRecover:
            case _ORDERSTATUS_NOPAY:
            case _ORDERSTATUS_Reimburseing:
            case _ORDERSTATUS_reimburseSuccess:
            case _ORDERSTATUS_editinfo:
            case _ORDERSTATUS_authing:
            case _ORDERSTATUS_reEdit:
            case _ORDERSTATUS_activating:
                showPayInfo();
                break;
            case _ORDERSTATUS_insured:
            case _ORDERSTATUS_effective:
            case _ORDERSTATUS_invalid:
                showPayInfo();
                showInsureInfo();
                break;
        }
    }

    void showPayInfo() {
        // ViewStub.inflate replaces the stub in the view tree with its layout and returns that
        // layout. After that the stub can no longer be found under parentView, so this method runs
        // once for each parentView.
        final ViewStub stubPayInfo = (ViewStub)
                parentView.findViewById(R.id.stub_payInfo);
        final View  payInfoView = stubPayInfo.inflate();

        tv_order_insurance_payTime = (TextView) payInfoView.findViewById(
                R.id.tv_order_insurance_payTime);
        tv_order_insurance_payType = (TextView) payInfoView.findViewById(
                R.id.tv_order_insurance_payType);
        tv_order_insurance_payNO = (TextView) payInfoView.findViewById(
                R.id.tv_order_insurance_payNO);
        tv_order_insurance_payPrice = (TextView) payInfoView.findViewById(
                R.id.tv_order_insurance_payPrice);

        tv_order_insurance_payTime.setText(mContext.getString(
                R.string.order_insurance_payTime, insuranceOrderInfo.payTime));
        tv_order_insurance_payNO.setText(mContext.getString(
                R.string.order_insurance_payNO, insuranceOrderInfo.payNO));
        tv_order_insurance_payPrice.setText(mContext.getString(
                R.string.order_insurance_payPrice, insuranceOrderInfo.payPrice));
        // payType is a code, and OrderStatus_TypeSet.getPayTypeName turns it into the name placed
        // in the format string.
        tv_order_insurance_payType.setText(mContext.getString(
                R.string.order_insurance_payType,
                OrderStatus_TypeSet.getPayTypeName(insuranceOrderInfo.payType, mContext)));
    }

    void showInsureInfo() {
        // Uses the same once-only stub pattern as showPayInfo, but with the policy layout
        // stub_bsuinfo.
        final ViewStub stubBsuInfo = (ViewStub)
                parentView.findViewById(R.id.stub_bsuinfo);
        final View  bsuInfoView = stubBsuInfo.inflate();

        tv_order_insurance_policyName = (TextView) bsuInfoView.findViewById(
                R.id.tv_order_insurance_policyName);
        tv_order_insurance_carNumber = (TextView) bsuInfoView.findViewById(
                R.id.tv_order_insurance_carNumber);
        tv_order_insurance_policyPhone = (TextView) bsuInfoView.findViewById(
                R.id.tv_order_insurance_policyPhone);
        tv_order_insurance_effectTime = (TextView) bsuInfoView.findViewById(
                R.id.tv_order_insurance_effectTime);
        tv_order_insurance_invalidTime = (TextView) bsuInfoView.findViewById(
                R.id.tv_order_insurance_invalidTime);
        img_order_bssInsUrl = (ImageView) bsuInfoView.findViewById(
                R.id.img_order_bssInsUrl);
        img_order_forceInsUrl = (ImageView) bsuInfoView.findViewById(
                R.id.img_order_forceInsUrl);

        tv_order_insurance_policyName.setText(mContext.getString(
                R.string.order_insurance_policyName, insuranceOrderInfo.policyName));
        tv_order_insurance_carNumber.setText(mContext.getString(
                R.string.order_insurance_carNumber, insuranceOrderInfo.carNumber));
        tv_order_insurance_policyPhone.setText(mContext.getString(
                R.string.order_insurance_policyPhone, insuranceOrderInfo.policyPhone));
        tv_order_insurance_effectTime.setText(mContext.getString(
                R.string.order_insurance_effectTime, insuranceOrderInfo.effectTime));
        tv_order_insurance_invalidTime.setText(mContext.getString(
                R.string.order_insurance_invalidTime, insuranceOrderInfo.invalidTime));

        if(insuranceOrderInfo.bssInsUrl != null
                && insuranceOrderInfo.bssInsUrl.startsWith("http://")) {
            Glide.with(mContext).
                    load(insuranceOrderInfo.bssInsUrl).into(img_order_bssInsUrl);
        }

        if(insuranceOrderInfo.forceInsUrl != null
                && insuranceOrderInfo.forceInsUrl.startsWith("http://")) {
            Glide.with(mContext).
                    load(insuranceOrderInfo.forceInsUrl).into(img_order_forceInsUrl);
        }
    }
}
