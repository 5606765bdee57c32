/*
 * Shows a purchase screen for an insurance offer handed over in the launching intent, totals its
 * price parts, lets the user pick a mileage package, company and coverage amount, applies a coupon
 * and places an order. onCreate reads the extras and calls init, which binds views and copies the
 * option lists out of the match. It then picks the default options and computes the first total.
 * showDig stages changes in the mile_id/company_id/limit_id fields and asks getPrice for a fresh
 * quote; only its confirm button copies them into mileageId/companyId/amountId. getOrder sends
 * only those confirmed ids and, on success, hands the order number to PayListActivity.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.coupon.activity.SelectCouponActivity;
import com.dalritix.lichengbao.core.coupon.model.CouponListData;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.purchase.adapter.MilleageListAdapter;
import com.dalritix.lichengbao.core.purchase.adapter.PackageListAdapter;
import com.dalritix.lichengbao.core.purchase.model.CommerialPrice;
import com.dalritix.lichengbao.core.purchase.model.CompanyList;
import com.dalritix.lichengbao.core.purchase.model.DefaultMapC;
import com.dalritix.lichengbao.core.purchase.model.InsuredOrder;
import com.dalritix.lichengbao.core.purchase.model.MileagePackage;
import com.dalritix.lichengbao.core.purchase.model.ModelsMatch;
import com.dalritix.lichengbao.core.purchase.model.PackageList;
import com.dalritix.lichengbao.core.purchase.view.WheelView;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lib.niftymodaldialogeffects.Effectstype;
import lib.niftymodaldialogeffects.NiftyDialogBuilder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCustomActivity extends BaseActivity implements View.OnClickListener {
	Button btn_pay;
	TextView tv_price,counpon_txt,ticket_price,orginal_price;
	/**
	 * Latest quoted commercial price for the staged choices; getPrice's handler overwrites it and
	 * the dialog's confirm button copies it into total_p.
	 */
	String c_price;
	TextView tv_title_name;
	/**
	 * Coupon returned by SelectCouponActivity; null until one is chosen, and every total
	 * recalculation checks it.
	 */
	CouponListData.Coupon coupon;
	TextView jq_p, cc_p, gl_p, total_p,limit,company;
	TextView total_price;
	CheckBox check_deal, checkboat;
	TextView tv_right;
	TextView tv_deal;
	ImageView img_left_back;
	/**
	 * Sent as-is in the order request, so an order without a coupon carries an empty couponId.
	 */
	String couponId = "";
	/**
	 * Index into companyList of the staged company, shared between the wheel's listener and
	 * showDig's initial wheel position.
	 */
	int selection = 0;
	/**
	 * Starts true and is toggled only by the check_deal listener; the pay button does nothing
	 * while it is false.
	 */
	boolean canPay = true;
	RelativeLayout chooseCoupon;
	ImageView img_traffic, img_tax;
	/**
	 * Confirmed choices used by getOrder; they change only in onCreate's default pick and in the
	 * dialog's confirm handler.
	 */
	String mileageId;
	String companyId;
	String amountId;
	Dialog dig, digtips;
	RelativeLayout choose;
	List<PackageList> plist;
	List<MileagePackage> mlist;
	ModelsMatch match;
	List<HashMap<String, String>> millist;
	MilleageListAdapter madapter;
	List<HashMap<String, String>> pllist;
	PackageListAdapter padapter;
	List<CompanyList> companyList;
	TextView mile;
	String mile_name, company_name, limit_name;
	/**
	 * Staged choices, copied from the confirmed ones each time showDig opens and read by getPrice;
	 * closing the dialog without confirming discards them.
	 */
	String mile_id, company_id, limit_id;
	String cityId;
	String year;
	String month;
	String price;
	String exhaustScaleId;
	String level;
	String claimTimeId;
	String seriesId;
	LoginData loginData;
	Dialog progressDialog;
	/**
	 * Result code set before this screen closes after a successful order, so the caller can tell
	 * that case apart.
	 */
	final int RESULT_BACK = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_cus);
		// The extras must include the parcelable "value" match; init reads its lists, so it has to
		// run after match is assigned.
		Bundle bundle = this.getIntent().getExtras();
		match = bundle.getParcelable("value");
		seriesId = bundle.getString("seriesId");
		claimTimeId = bundle.getString("claimTimeId");
		cityId = bundle.getString("cityId");
		exhaustScaleId = bundle.getString("exhaustScaleId");
		level = bundle.getString("level");
		year = bundle.getString("year");
		month = bundle.getString("month");
		price = bundle.getString("price");
		init();
	
		
	
		counpon_txt.setText(match.couponText);
		// The checkbox listener is attached later, so setting the state here does not trigger a
		// recalculation.
		if (match.chooseJQX == 1) {
			checkboat.setChecked(true);

		}

		else {
			checkboat.setChecked(false);
		}		

		jq_p.setText(match.tci);
		cc_p.setText(match.vvt);
		gl_p.setText(match.managementCost);
		total_p.setText(match.commericalPrice);
		// First total, with no coupon yet: the sum of total_p and gl_p, plus jq_p and cc_p when
		// checkboat is checked. For example 1000+950+300+50 = 2300 when checked, 1000+50 = 1050
		// when not. Every text must hold a plain integer, or parseInt throws.
		int totalprice;
		if (checkboat.isChecked()) {

			totalprice = Integer.parseInt(total_p.getText().toString())
					+ Integer.parseInt(jq_p.getText().toString())
					+ Integer.parseInt(cc_p.getText().toString())
					+ Integer.parseInt(gl_p.getText().toString());
		} else {
			totalprice = Integer.parseInt(total_p.getText().toString())
					+ Integer.parseInt(gl_p.getText().toString());
		}
		total_price.setText(totalprice + "");

	
		checkboat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				// Recomputes the same sum when the checkbox flips. A type "1" or "3" coupon then
				// shows the pre-coupon sum struck through and subtracts couponValue: 2300 with a
				// 100 coupon displays 2200. Other coupon types leave the sum unchanged.
				int totalprice;
				if (isCheck) {
					totalprice = Integer.parseInt(total_p.getText().toString())
							+ Integer.parseInt(jq_p.getText().toString())
							+ Integer.parseInt(cc_p.getText().toString())
							+ Integer.parseInt(gl_p.getText().toString());
				}

				else {
					totalprice = Integer.parseInt(total_p.getText().toString())
							+ Integer.parseInt(gl_p.getText().toString());

				}
				if (coupon != null) {
					if ("1".equals(coupon.couponType)||"3".equals(coupon.couponType)) {
						orginal_price.setText(getResources().getString(R.string.common_price)+totalprice);
						orginal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

						 totalprice = totalprice-Integer.parseInt(coupon.couponValue);
						total_price.setText(totalprice + "");
						counpon_txt.setText("-"+getResources().getString(R.string.common_price)+coupon.couponValue);
						
					} else {
						total_price.setText(totalprice + "");
					}
				} else {
					total_price.setText(totalprice + "");
				}
				
			}
		});
		
		
		// Each index stays 0 when no entry matches the default id, so the first entry is used.
		// Each list must be non-empty, since get(0) is read below.
		int defaultm = 0, defaultc = 0, defaultp = 0;

		DefaultMapC map = match.defaultMap;

		for (int i = 0; i < mlist.size(); i++) {
			MileagePackage mp = mlist.get(i);
			if (map.defaultMileageId.equals(mp.mileageId)) {
				defaultm = i;

				break;
			}
		}
		for (int i = 0; i < companyList.size(); i++) {
			CompanyList mp = companyList.get(i);
			if (map.defaultCompanyId.equals(mp.companyId)) {
				defaultc = i;

				break;
			}
		}
		for (int i = 0; i < plist.size(); i++) {
			PackageList mp = plist.get(i);
			if (map.defaultPackageId.equals(mp.amountId)) {
				defaultp = i;

				break;
			}
		}
		// Sets both the label and the confirmed id for each option so the first getOrder has valid
		// ids without opening the dialog.
		MileagePackage mp = mlist.get(defaultm);
		mile.setText(getResources().getString(R.string.common_mileage, mp.mileage));
		mileageId = mp.mileageId;
		CompanyList comp = companyList.get(defaultc);
		company.setText(comp.companyName);
		companyId = comp.companyId;
		PackageList pack = plist.get(defaultp);
		limit.setText(getResources().getString(R.string.commercial_type, pack.amount));
		amountId = pack.amountId;
		check_deal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Pay is enabled only while the agreement box is ticked, and the button colour
				// shows that state.
				if (isChecked) {
					canPay = true;
					btn_pay.setBackgroundColor(getResources().getColor(
							R.color.common_orange));
				} else {
					canPay = false;
					btn_pay.setBackgroundColor(getResources().getColor(
							R.color.common_tv_gray));
				}
			}
		});
		
		
	}
	@Override
	protected void onResume() {
		// Page start and end are reported in pairs, matched to this screen's resume and pause.
		MobclickAgent.onPageStart("个性化定制");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("个性化定制");
		super.onPause();
	}

	private void init() {
		// Login data from the cache supplies the token for both server requests.
		loginData = (LoginData) getmCache().getAsObject("login_data");
		progressDialog = getLoadingDialog(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		img_left_back = (ImageView) findViewById(R.id.img_left_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		jq_p = (TextView) findViewById(R.id.jq_p);
		cc_p = (TextView) findViewById(R.id.cc_p);
		gl_p = (TextView) findViewById(R.id.gl_p);
		total_p = (TextView) findViewById(R.id.total_p);
		total_price = (TextView) findViewById(R.id.total_price);
		mile = (TextView) findViewById(R.id.mile);
		company = (TextView) findViewById(R.id.company);
		limit = (TextView) findViewById(R.id.limit);
		tv_deal = (TextView) findViewById(R.id.tv_deal);
		counpon_txt=(TextView) findViewById(R.id.counpon_txt);
		ticket_price=(TextView) findViewById(R.id.ticket_price);
		orginal_price=(TextView) findViewById(R.id.orginal_price);
	
		check_deal = (CheckBox) findViewById(R.id.check_deal);
		checkboat = (CheckBox) findViewById(R.id.check_boat);
		choose = (RelativeLayout) findViewById(R.id.choose);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		img_traffic = (ImageView) findViewById(R.id.img_traffic);
		img_tax = (ImageView) findViewById(R.id.img_tax);
		chooseCoupon = (RelativeLayout) findViewById(R.id.choose_save);
		// The three lists are shared with match rather than rebuilt, and the defaults and the
		// dialog index into them.
		companyList = match.companyList;
		mlist = match.mileages;
		plist = match.packageList;
		// Both dialogs are created once here and reused each time they are shown.
		dig = new Dialog(this);
		digtips = new Dialog(this);

		tv_title_name.setText(R.string.purchase);
		choose.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		img_left_back.setOnClickListener(this);
		tv_deal.setOnClickListener(this);
		img_traffic.setOnClickListener(this);
		img_tax.setOnClickListener(this);
		chooseCoupon.setOnClickListener(this);

	}

	/**
	 * Adapter that reports Integer.MAX_VALUE rows and wraps positions with p % size, so the
	 * strings repeat endlessly. Position 7 over 3 strings shows string 1; an empty list would
	 * divide by zero.
	 */
	public class MyAdapter extends BaseAdapter {

		List<String> mlist = new ArrayList<String>();

		public MyAdapter(ArrayList mlist) {
			this.mlist = mlist;

		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int p) {
			return mlist.get(p);
		}

		@Override
		public long getItemId(int p) {
			return p;
		}

		@Override
		public View getView(int p, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView.
			convertView = LayoutInflater
					.from(PersonalCustomActivity.this.getApplicationContext())
					.inflate(R.layout.insurance_company_item, null);
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			String content = mlist.get(p % mlist.size());
			tv_name.setText(content);

			return convertView;
		}

	}

	

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_pay:
			// Pay needs the agreement ticked and a non-blank total_p. The progress dialog shown
			// here is dismissed by GetOrderHander on either outcome.
			if (canPay && !"".equals(total_p.getText().toString().trim())) {
				progressDialog.show();
				getOrder();
			}
			break;
		case R.id.choose:
			showDig();

			break;
		// Both info icons show a single-button dialog with a string resource and close it on that
		// button.
		case R.id.img_traffic:
			final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
					.getInstance(PersonalCustomActivity.this);
			dialogBuilder
					.withButton1Text("确认")
					.withButton1Bg(getResources().getColor(R.color.common_orange))
				.withButton1TextColor(getResources().getColor(R.color.white))
					.withMessage(getResources().getString(R.string.traffic_insurace))
					.withEffect(Effectstype.RotateBottom).withDuration(200)
					.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					}).show();

			break;
		case R.id.img_tax:
			final NiftyDialogBuilder dialogBuilder1 = NiftyDialogBuilder
			.getInstance(PersonalCustomActivity.this);
	dialogBuilder1
			.withButton1Text("确认")
			.withButton1Bg(getResources().getColor(R.color.common_orange))
			.withButton1TextColor(getResources().getColor(R.color.white))
			.withMessage(getResources().getString(R.string.car_boat_tax))
			.withEffect(Effectstype.RotateBottom).withDuration(200)
			.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder1.dismiss();
				}
			}).show();
			break;
		case R.id.tv_deal:
			Intent dealIntent = new Intent(getApplicationContext(),
					UseDealActivity.class);
			UITool.openWindowRightIn(PersonalCustomActivity.this, dealIntent);
			break;

		// Request code 1. onActivityResult does not check it and treats any OK result with data as
		// a coupon.
		case R.id.choose_save:
			Intent cintent = new Intent(this, SelectCouponActivity.class);
			UITool.openWindowForResultrightin(this, cintent, 1);

			break;
		// The back arrow does the same as the hardware back key: it opens the home screen and
		// closes this one instead of returning to the caller.
		case R.id.img_left_back:
			intent = new Intent(this, HomeActivity.class);
			UITool.openWindowRightIn(this, intent);
			UITool.closeWindowRightOut(this);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results or missing data leave the current coupon and totals untouched.
		if (resultCode == Activity.RESULT_OK && null != data) {
			coupon = (CouponListData.Coupon) data.getSerializableExtra("coupon");

			couponId = coupon.couponId+"";
			int totalprice;
			// Recomputes the base sum with the same rule as onCreate before applying the new
			// coupon.
			if (checkboat.isChecked()) {

				totalprice = Integer.parseInt(total_p.getText().toString())
						+ Integer.parseInt(jq_p.getText().toString())
						+ Integer.parseInt(cc_p.getText().toString())
						+ Integer.parseInt(gl_p.getText().toString());
			} else {
				totalprice = Integer.parseInt(total_p.getText().toString())
						+ Integer.parseInt(gl_p.getText().toString());
			}
			if ("1".equals(coupon.couponType)||"3".equals(coupon.couponType)) {
				orginal_price.setText(getResources().getString(R.string.common_price)+totalprice);
				orginal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				 totalprice = totalprice-Integer.parseInt(coupon.couponValue);
				total_price.setText(totalprice + "");
				counpon_txt.setText("-"+getResources().getString(R.string.common_price)+coupon.couponValue);
				
			} else if ("2".equals(coupon.couponType)){
				orginal_price.setText("");
				total_price.setText(totalprice + "");
				counpon_txt.setText("+"+coupon.couponValue+"km");
			}

		}
	}

	/**
	 * Snapshots the confirmed values into the staging fields and c_price, so the dialog starts
	 * from the current choices and can be dismissed without side effects.
	 */
	public void showDig() {
		mile_id = mileageId;
		company_id = companyId;
		limit_id = amountId;
		mile_name = mile.getText().toString();
		company_name = company.getText().toString();
		limit_name = limit.getText().toString();
		c_price = total_p.getText().toString();
		millist = new ArrayList<HashMap<String, String>>();
		pllist = new ArrayList<HashMap<String, String>>();
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_package_choose, null);
		Button btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
		LinearLayout linear_dimss = (LinearLayout) v
				.findViewById(R.id.linear_dismiss);

		// tv_price must be bound before getPrice runs, because getPrice and its handler write into
		// it.
		tv_price = (TextView) v.findViewById(R.id.tv_price);

		ListView listview_m = (ListView) v.findViewById(R.id.listview_m);
		ListView listview_p = (ListView) v.findViewById(R.id.listview_p);
		// The quote request is asynchronous; its reply updates tv_price and c_price later, after
		// the lists below are built.
		progressDialog.show();
		getPrice();

		// The lists were just recreated empty, so they are rebuilt from mlist and plist on every
		// opening. Each map carries the id, the display text and, when present, the description.
		if (millist.size() < 1) {
			for (int i = 0; i < mlist.size(); i++) {
				MileagePackage mp = mlist.get(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mp.mileageId);
				map.put("mileage", mp.mileage);
				if (mp.cxtDesc!=null) {
					map.put("cxtDesc", mp.cxtDesc);
				}
			
				// "value" is "1" only for the entry matching the staged id and "0" otherwise, so
				// exactly one row is flagged when the id is in the list.
				if (mile_id.equals(mp.mileageId)) {
					map.put("value", "1");
				} else {
					map.put("value", "0");
				}

				millist.add(map);
			}
		}
		madapter = new MilleageListAdapter(millist, this);
		if (pllist.size() < 1) {
			for (int i = 0; i < plist.size(); i++) {
				PackageList pl = plist.get(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", pl.amountId);
				map.put("amount", pl.amount);
			
				if (pl.cxtDesc!=null) {
					map.put("cxtDesc", pl.cxtDesc);
				}
				if (limit_id.equals(pl.amountId)) {
					map.put("value", "1");
				} else {
					map.put("value", "0");
				}
				pllist.add(map);
			}
		}
		padapter = new PackageListAdapter(pllist, this);
		listview_m.setAdapter(madapter);
		listview_p.setAdapter(padapter);
		listview_m.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Rewrites every map so only the tapped position holds "1". Removing and re-adding
				// at the same index keeps the list's order and size.
				for (int i = 0; i < millist.size(); i++) {
					HashMap<String, String> map = millist.get(i);
					if (i == position) {
						map.put("value", "1");
					} else {
						map.put("value", "0");
					}
					millist.remove(i);
					millist.add(i, map);
				}
				madapter.notifyDataSetChanged();
				// Stores the tapped id and its formatted label as staged values, then requotes
				// with them.
				HashMap<String, String> map = millist.get(position);
				mile_id = map.get("id");
				mile_name =  getResources().getString(R.string.common_mileage, map.get("mileage"));
				
				progressDialog.show();

				getPrice();
			}
		});

		
		listview_p.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Same single-selection rewrite for the coverage-amount list, followed by staging
				// and a fresh quote.
				for (int i = 0; i < pllist.size(); i++) {
					HashMap<String, String> map = pllist.get(i);
					if (i == position) {
						map.put("value", "1");
					} else {
						map.put("value", "0");
					}

					pllist.remove(i);
					pllist.add(i, map);
				}
				padapter.notifyDataSetChanged();
				HashMap<String, String> map = pllist.get(position);
				limit_id = map.get("id");
				limit_name = getResources().getString(R.string.commercial_type, map.get("amount"));
				progressDialog.show();

				getPrice();
			}
		});
		
		
		WheelView wv = (WheelView) v.findViewById(R.id.wheelview);
		// Builds the wheel's labels in companyList order and points selection at the staged
		// company. If no company matches, selection keeps its previous value.
		String[] content = new String[companyList.size()];
		for (int i = 0; i < companyList.size(); i++) {
			CompanyList cp = companyList.get(i);
			content[i] = cp.companyName;
			if (company_id.equals(cp.companyId)) {
				selection = i;
			}

		}

		wv.setOffset(2);
		wv.setItems(Arrays.asList(content));
		wv.setSeletion(selection);

		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// The wheel's index is reduced by the same 2 passed to setOffset to get the
				// companyList index. Index 4 selects company 2, and indices below 2 are ignored.
				if (selectedIndex - 2 >= 0) {
					selection = selectedIndex - 2;
					CompanyList cp = companyList.get(selection);
					company_id = cp.companyId;
					company_name = cp.companyName;

					progressDialog.show();

					getPrice();
				}
			}
		});

		v.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_bottom_in));

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Commits the staged choices and the latest quote. If no quote has arrived,
				// c_price still holds the snapshot taken when the dialog opened.
				mileageId = mile_id;
				companyId = company_id;
				amountId = limit_id;
				mile.setText(mile_name);
				company.setText(company_name);
				Log.d("company_name", company_name);
				limit.setText(limit_name);
				total_p.setText(c_price);
				int totalprice;
				// Same total and coupon rule as the checkbox listener, now based on the newly
				// confirmed total_p.
				if (checkboat.isChecked()) {

					totalprice = Integer.parseInt(total_p.getText().toString())
							+ Integer.parseInt(jq_p.getText().toString())
							+ Integer.parseInt(cc_p.getText().toString())
							+ Integer.parseInt(gl_p.getText().toString());
				} else {
					totalprice = Integer.parseInt(total_p.getText().toString())
							+ Integer.parseInt(gl_p.getText().toString());
				}
				if (coupon != null) {
					if ("1".equals(coupon.couponType)||"3".equals(coupon.couponType)) {
						orginal_price.setText(getResources().getString(R.string.common_price)+totalprice);
						orginal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

						 totalprice = totalprice-Integer.parseInt(coupon.couponValue);
						total_price.setText(totalprice + "");
						counpon_txt.setText("-"+getResources().getString(R.string.common_price)+coupon.couponValue);
						
					} else {
						total_price.setText(totalprice + "");
					}
				} else {
					total_price.setText(totalprice + "");
				}
			
				dig.dismiss();
			}
		});

		// Closing through this area drops the staged choices; the next showDig re-snapshots from
		// the confirmed fields.
		linear_dimss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dig.dismiss();
			}
		});
		// The window is sized after show(): -1 by -1 means match-parent in both directions, and
		// the transparent background lets the inflated view's own layout show.
		dig.show();
		dig.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dig.getWindow().setLayout(-1, -1);
		dig.getWindow().setContentView(v);

	}

	/**
	 * Reuses the single digtips dialog, filling it with a freshly inflated tips view that closes
	 * on its confirm button.
	 */
	private void showtipsDialog(String content) {
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText(content);
		Button confirm = (Button) v.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				digtips.dismiss();

			}
		});
		digtips.show();
		digtips.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		digtips.getWindow().setLayout(-1, -1);
		digtips.getWindow().setContentView(v);

	}

	private void getPrice() {
		// Clears the old quote so a stale price is not shown while the request is pending.
		tv_price.setText("");
		JSONObject jsonObject = new JSONObject();
		// Uses the staged ids, so quotes follow the dialog's selections and not the confirmed
		// ones. A JSONException is only printed, and the request is still sent with the fields
		// already put.
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("token", loginData.token);
			jsonObject.put("companyId", company_id);
			jsonObject.put("mileageId", mile_id);
			jsonObject.put("amountId", limit_id);
			jsonObject.put("claimTimesId", claimTimeId);
			jsonObject.put("exhaustScaleId", exhaustScaleId);
			jsonObject.put("level", level);
			jsonObject.put("year", year);
			jsonObject.put("month", month);
			jsonObject.put("price", price);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole payload is sent as one form field named "json".
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.COMMERICAL_PRICE, params, new GetPriceHander());
	}

	class GetPriceHander extends CustomHttpResponseHandler<CommerialPrice> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  CommerialPrice response) {
			// Dismisses the progress dialog shown by every caller of getPrice. Only status 1
			// updates the quote; any other status shows the server's error message and keeps the
			// previous c_price.
			progressDialog.dismiss();
			if (1 == response.status) {

				tv_price.setText(response.commericalPrice);
				c_price = response.commericalPrice;

			} else {
				displayToast(response.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		@Override
		public CommerialPrice parseJson(String src) {
			// Returns null when Gson rejects the body.
			CommerialPrice baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, CommerialPrice.class);
			} catch (JsonSyntaxException jse) {
				jse.printStackTrace();
			}

			return baseBean;
		}

	}

	private void getOrder() {
		// Uses the confirmed ids, the city and the coupon. chooseJQX is 1 when checkboat is
		// checked and 0 otherwise.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
			jsonObject.put("companyId", companyId);
			jsonObject.put("mileageId", mileageId);
			jsonObject.put("amountId", amountId);
			jsonObject.put("claimTimesId", claimTimeId);
			jsonObject.put("exhaustScaleId", exhaustScaleId);
			jsonObject.put("level", level);
			jsonObject.put("cityId", cityId);
			jsonObject.put("year", year);
			jsonObject.put("month", month);
			jsonObject.put("price", price);
			jsonObject.put("couponId", couponId);
			if (checkboat.isChecked()) {
				jsonObject.put("chooseJQX", 1);
			} else {
				jsonObject.put("chooseJQX", 0);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		Log.d("入参", jsonObject.toString());
		NetClient.post(Constants.INSURED_ORDER, params, new GetOrderHander());
	}

	class GetOrderHander extends CustomHttpResponseHandler<InsuredOrder> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  InsuredOrder response) {
			progressDialog.dismiss();
			// On status 1 it opens the payment list with the order number, sets RESULT_BACK for
			// the caller and closes this screen; other statuses only show the server's message.
			if (1 == response.status) {
				Intent intentp = new Intent(getApplicationContext(),
						PayListActivity.class);
				intentp.putExtra("orderNO", response.orderNO);
				UITool.openWindowRightIn(PersonalCustomActivity.this, intentp);
				setResult(RESULT_BACK);
				UITool.closeWindowRightOut(PersonalCustomActivity.this);

			} else {
				displayToast(response.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		@Override
		public InsuredOrder parseJson(String src) {
			// Same Gson parsing as the price handler, returning null on a syntax error.
			InsuredOrder baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, InsuredOrder.class);
			} catch (JsonSyntaxException jse) {
				jse.printStackTrace();
			}

			return baseBean;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key after routing to the home screen; all other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(this, HomeActivity.class);
			UITool.openWindowRightIn(this, intent);
			UITool.closeWindowRightOut(this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
