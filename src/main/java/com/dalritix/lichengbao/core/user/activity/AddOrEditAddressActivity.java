/*
 * Loads the user's saved delivery address from the server, fills the form with it, and lets the
 * user edit the consignee, phone, region and detail before posting the form back. onCreate sets up
 * the views and text watchers in initView, then getAddress posts a request whose handler stores
 * the parsed AddressInfoData and, on status 1, fills the fields through setData2View. The region
 * is chosen with three linked wheels fed from a local SQLite table: picking a province reloads the
 * city wheel, and picking a city reloads the area wheel. provinceName, cityName and areaName are
 * shared by the wheels, the area label, Cancel and the save request, and checkNext uses per-field
 * change flags to decide whether "完成" is enabled.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.BaseBean;
import com.dalritix.lichengbao.core.user.mode.AddressInfoData;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.DBUtils;
import com.dalritix.lichengbao.utils.StringUtil;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import lib.wheel.OnWheelScrollListener;
import lib.wheel.WheelView;
import lib.wheel.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或者编辑收货地址
 */
public class AddOrEditAddressActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String ACTION_TYPE_ADD = "action_type_add";

	public static final String ACTION_TYPE_EDIT = "action_type_edit";

	private Dialog progressDialog;

	ImageView imgBack;

	TextView tvTitle;

	TextView tvRight;

	EditText etConsignee;

	EditText etAddressPhonenumber;

	TextView tvAddressArea;

	EditText etAddressDetail;

	WheelView provinceWheelView;

	WheelView cityWheelView;

	WheelView areaWheelView;

	Button btnCancle;

	Button btnOk;

	RelativeLayout rlAreaSelect;

	private String provinceName;

	private String cityName;

	private String areaName;

	/** 界面上显示的地区，取消选择时恢复 */
	private String[] shownRegion;

	private ProviceCityAreaAdapter provinceAdapter;

	private ProviceCityAreaAdapter cityAdapter;

	private ProviceCityAreaAdapter areaAdapter;

	private String[] provinceArray;

	private String[] cityArray;

	private String[] areaArray;

	private ArrayList<String> provinceSet;

	private ArrayList<String> citySet;

	private ArrayList<String> areaSet;

	/**
	 * Bundled database that the application's assets database manager opens. initProviceSet,
	 * initCitySet and initAreaSet each open it only while db is still null.
	 */
	private static final String DBNAME = "xxt.db";

	private static final String TABLE_NAME = "CityRegion";

	/**
	 * Stays null until the region picker is first opened. onClick uses this null state to decide
	 * whether the wheels still have to be built.
	 */
	private SQLiteDatabase db;

	/**
	 * Holds the last response parsed by GetAddressHander.parseJson, whatever its status, or null
	 * before a response arrives or when parsing failed. The watchers and btn_ok compare user input
	 * against it to detect edits.
	 */
	AddressInfoData addressInfoData;

	/**
	 * Each of the four flags is true when its field holds an acceptable value that differs from
	 * the loaded address. checkNext reads them together.
	 */
	boolean isConsignee;

	boolean isEtNunber;

	boolean isAddressArea;

	boolean isAddressDetail;

	/**
	 * Set by setData2View when the loaded address has a province. It switches checkNext from
	 * needing all four flags to needing any one of them, and nothing here resets it to false.
	 */
	boolean hasAddress;

	LoginData loginData;

	boolean isChanged;

	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addoredit_address);
		initView();
		// Called after initView because the request, its handler and the watchers use
		// progressDialog, loginData and the views that initView assigns.
		getAddress();
	}

	/**
	 * 获取默认收货信息
	 */
	private void getAddress() {
		// GetAddressHander dismisses this dialog in both its success and failure callbacks.
		progressDialog.show();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole request goes to the server as one JSON string in the form field "json";
		// updateAddress sends its data the same way.
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.URL_ADDRESS_GET_ADDRESSINFO, params,
				new GetAddressHander());
	}

	private void initView() {

		progressDialog = getLoadingDialog(AddOrEditAddressActivity.this);

		// Cached login object. Its token is put into both requests on this screen, so it is
		// dereferenced without a null check.
		loginData = (LoginData) getmCache().getAsObject("login_data");

		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvRight = (TextView) findViewById(R.id.tv_right);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		etConsignee = (EditText) findViewById(R.id.et_consignee);
		etAddressPhonenumber = (EditText) findViewById(R.id.et_address_phonenumber);
		tvAddressArea = (TextView) findViewById(R.id.tv_address_area);
		etAddressDetail = (EditText) findViewById(R.id.et_address_detail);
		provinceWheelView = (WheelView) findViewById(R.id.wheelview_provice);
		cityWheelView = (WheelView) findViewById(R.id.wheelview_city);
		areaWheelView = (WheelView) findViewById(R.id.wheelview_area);
		btnCancle = (Button) findViewById(R.id.btn_cancle);
		btnOk = (Button) findViewById(R.id.btn_ok);
		rlAreaSelect = (RelativeLayout) findViewById(R.id.ll_area_select);

		tvTitle.setText("收货地址");
		tvRight.setText("完成");

		tvRight.setVisibility(View.VISIBLE);

		imgBack.setOnClickListener(this);

		tvRight.setOnClickListener(this);

		tvAddressArea.setOnClickListener(this);

		btnOk.setOnClickListener(this);

		btnCancle.setOnClickListener(this);

		// Each watcher sets its flag only when the field is non-blank and differs from the loaded
		// value. checkNext can then enable "完成" only after a real edit. Because setData2View
		// writes the loaded values back into these fields, the watchers fire right away and leave
		// the flags false. Before the address arrives, or when loading it failed, addressInfoData
		// is null and any non-blank value counts as an edit.
		etConsignee.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
					isConsignee = false;
				} else {
					if (addressInfoData == null || !s.toString()
							.equals(addressInfoData.userName)) {
						isConsignee = true;
					}else {
						isConsignee = false;
					}
				}
				checkNext();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etAddressPhonenumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString())
						|| !StringUtil.isPhoneForm(s.toString())) {
					isEtNunber = false;
				} else {
					if (addressInfoData == null || !s.toString()
							.equals(addressInfoData.mobile)) {
						isEtNunber = true;
					}else {
						isEtNunber = false;
					}
				}
				checkNext();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etAddressDetail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
					isAddressDetail = false;
				} else {
					if (addressInfoData == null || !s.toString().trim()
							.equals(addressInfoData.detailAddress)) {
						isAddressDetail = true;
					}else {
						isAddressDetail = false;
					}
				}
				checkNext();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("编辑收货地址页");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("编辑收货地址页");
		super.onPause();
	}

	/**
	 * 收起键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etConsignee.getWindowToken(), 0);
	}

	/**
	 * 初始化地区选择
	 */
	private void initWheelView() {
		// Builds all three wheels once, in order, because each wheel's list depends on the name
		// chosen on the wheel before it.
		initProviceSet();
		provinceAdapter = new ProviceCityAreaAdapter(AddOrEditAddressActivity.this,
				provinceArray, 0);
		provinceWheelView.setViewAdapter(provinceAdapter);
		provinceWheelView.setCurrentItem(0);
		provinceWheelView.addScrollingListener(privinceScrollListener);
		// Each wheel starts at index 0, so the first province, its first city and that city's
		// first area become the current names. Index 0 is read without a length check, so each
		// query must return at least one row here.
		provinceName = provinceArray[0];
		// Province names ending in 市 query their cities with flag false, and all others with flag
		// true. The province scroll listener repeats this same choice.
		if (provinceName.endsWith("市")) {
			initCitySet(provinceName, false);
		} else {
			initCitySet(provinceName, true);
		}
		cityAdapter = new ProviceCityAreaAdapter(AddOrEditAddressActivity.this,
				cityArray, 0);
		cityWheelView.setViewAdapter(cityAdapter);
		cityWheelView.setCurrentItem(0);
		cityWheelView.addScrollingListener(cityScrollListener);
		cityName = cityArray[0];
		initAreaSet(cityName);
		areaAdapter = new ProviceCityAreaAdapter(AddOrEditAddressActivity.this,
				areaArray, 0);
		areaWheelView.setViewAdapter(areaAdapter);
		areaWheelView.setCurrentItem(0);
		areaName = areaArray[0];
	}

	/**
	 * 初始化省列表
	 */
	private void initProviceSet() {
		if (db == null)
			db = mainApplication.assetsDatabaseManager.getDatabase(DBNAME);
		provinceSet = DBUtils.queryProvince(db, TABLE_NAME);
		// The list is copied into an array because the wheel adapters take String[].
		provinceArray = new String[provinceSet.size()];
		provinceSet.toArray(provinceArray);
	}

	/**
	 * 初始化市、区/县列表
	 * 
	 * @param provinceName
	 */
	private void initCitySet(String provinceName, boolean flag) {
		if (db == null)
			db = mainApplication.assetsDatabaseManager.getDatabase(DBNAME);
		citySet = new ArrayList<String>();
		citySet = DBUtils.queryCityByProvince(db, TABLE_NAME, provinceName,
				flag);
		cityArray = new String[citySet.size()];
		citySet.toArray(cityArray);
	}

	/**
	 * 初始化镇、乡列表
	 * 
	 * @param cityName
	 */
	protected void initAreaSet(String cityName) {
		if (db == null)
			db = mainApplication.assetsDatabaseManager.getDatabase(DBNAME);
		areaSet = new ArrayList<String>();
		// Areas are looked up by the provinceName field as well as cityName, so callers must set
		// provinceName before calling this method.
		areaSet = DBUtils.queryAreaByCity(db, TABLE_NAME, provinceName,
				cityName);
		areaArray = new String[areaSet.size()];
		areaSet.toArray(areaArray);
	}

	OnWheelScrollListener privinceScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// When the new province has no cities, the city wheel and cityName keep their old
			// values, and the areas are then queried with the new province and the old city. An
			// empty area result likewise leaves the area wheel and areaName unchanged.
			int pCurrent = wheel.getCurrentItem();
			provinceName = provinceArray[pCurrent];
			if (provinceName.endsWith("市")) {
				initCitySet(provinceName, false);
			} else {
				initCitySet(provinceName, true);
			}
			if (cityArray.length != 0) {
				cityAdapter = new ProviceCityAreaAdapter(AddOrEditAddressActivity.this,
						cityArray, 0);
				cityWheelView.setViewAdapter(cityAdapter);
				cityWheelView.setCurrentItem(0);
				cityName = cityArray[0];
			}
			initAreaSet(cityName);
			if (areaArray.length != 0) {
				areaAdapter = new ProviceCityAreaAdapter(AddOrEditAddressActivity.this,
						areaArray, 0);
				areaWheelView.setViewAdapter(areaAdapter);
				areaWheelView.setCurrentItem(0);
				areaName = areaArray[0];
			}
		}
	};

	OnWheelScrollListener cityScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Re-reads the province from its wheel, so the area query pairs the city with the
			// province shown on screen, even after Cancel restored provinceName to the previously
			// shown region.
			provinceName = provinceArray[provinceWheelView.getCurrentItem()];
			cityName = cityArray[wheel.getCurrentItem()];
			initAreaSet(cityName);
			if (areaArray.length != 0) {
				areaAdapter = new ProviceCityAreaAdapter(AddOrEditAddressActivity.this,
						areaArray, 0);
				areaWheelView.setViewAdapter(areaAdapter);
				areaWheelView.setCurrentItem(0);
				areaName = areaArray[0];
			}
		}
	};

	// 检查数据合法性
	private boolean checkData() {
		// Checks the fields in screen order and shows a toast only for the first problem. For
		// example, an empty consignee stops at "请输入收货人" even when the phone number is also empty.
		boolean isData = false;
		if (TextUtils.isEmpty(etConsignee.getText().toString())) {
			displayToast("请输入收货人");
		} else if (TextUtils.isEmpty(etAddressPhonenumber.getText().toString())) {
			displayToast("请输入收货人号码");
		} else if (!StringUtil.isPhoneForm(etAddressPhonenumber.getText()
				.toString())) {
			displayToast("请输入正确的11位手机号");
		} else if (TextUtils.isEmpty(tvAddressArea.getText().toString())) {
			displayToast("请选择所在地区");
		} else if (TextUtils.isEmpty(etAddressDetail.getText().toString())) {
			displayToast("请输入详细地址");
		} else {
			isData = true;
		}
		return isData;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;
		case R.id.tv_right:
			// Saving also requires checkData to pass. Whether tvRight can be clicked at all is
			// controlled separately by checkNext.
			if (checkData()) {
				updateAddress();
			}
			break;
		case R.id.tv_address_area:
			hideSoftInput();
			// Takes a snapshot of the names before the wheels can change them, so Cancel and Back
			// can restore them. If no address has loaded, the entries are null.
			shownRegion = new String[] { provinceName, cityName, areaName };
			rlAreaSelect.setVisibility(View.VISIBLE);
			// The wheels are built only on the first open, while db is still null. Later opens
			// show the wheels as they were last left.
			if (db == null) {
				rlAreaSelect.setVisibility(View.VISIBLE);
				initWheelView();
			} else {
				rlAreaSelect.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_ok:
			rlAreaSelect.setVisibility(View.GONE);
			// 取选择器上显示的地区
			provinceName = provinceArray[provinceWheelView.getCurrentItem()];
			cityName = cityArray[cityWheelView.getCurrentItem()];
			areaName = areaArray[areaWheelView.getCurrentItem()];
			tvAddressArea.setText(provinceName + cityName + areaName);
			// Compares the joined label with the loaded province, city and area joined the same
			// way. For example, picking the same three names as the loaded address leaves
			// isAddressArea false.
			if (addressInfoData == null || !tvAddressArea.getText().toString().trim()
					.equals(addressInfoData.province+addressInfoData.city+addressInfoData.area)) {
				isAddressArea = true;
			}else {
				isAddressArea = false;
			}
			checkNext();
			break;
		case R.id.btn_cancle:
			cancelAreaSelect();
			break;
		default:
			break;
		}
	}

	/**
	 * 关掉地区选择，恢复界面上显示的地区
	 */
	private void cancelAreaSelect() {
		rlAreaSelect.setVisibility(View.GONE);
		// The scroll listeners overwrite the names while the user scrolls, so restoring the
		// snapshot keeps a cancelled pick out of the save request.
		provinceName = shownRegion[0];
		cityName = shownRegion[1];
		areaName = shownRegion[2];
	}

	/**
	 * 设置用户常用收货地址
	 */
	private void updateAddress() {
		progressDialog.show();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
			// Consignee, phone and detail are sent as typed, without trimming.
			jsonObject.put("userName", etConsignee.getText().toString());
			jsonObject
					.put("mobile", etAddressPhonenumber.getText().toString());
			// Sends the stored names, which match the area label: they come from the server in
			// setData2View or from the wheels on btn_ok, and Cancel restores them.
			jsonObject.put("province", provinceName);
			jsonObject.put("city", cityName);
			jsonObject.put("area", areaName);
			jsonObject
					.put("detailAddress", etAddressDetail.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		// SetAddressHander dismisses the dialog and, on success, returns the region to the caller.
		NetClient.post(Constants.URL_ADDRESS_SETADDRESS, params,
				new SetAddressHander());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcess = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the picker is shown, Back closes it the same way as Cancel instead of leaving
			// the screen.
			if (rlAreaSelect.getVisibility() == View.VISIBLE) {
				cancelAreaSelect();
				isProcess = false;
			} else {
				isProcess = super.onKeyDown(keyCode, event);
			}
		} else {
			isProcess = super.onKeyDown(keyCode, event);
		}
		return isProcess;
	}

	/**
	 * wheelview 适配器
	 */
	public class ProviceCityAreaAdapter extends ArrayWheelAdapter<String> {
		private int currentItem;
		private int currentValue;

		public void setCurrentValue(int currentValue) {
			this.currentValue = currentValue;
		}

		public ProviceCityAreaAdapter(Context context, String[] values,
				int current) {
			super(context, values);
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Reapplies text size 14 and the black text color before the base adapter builds each item
		 * view. currentItem records the index that was last requested.
		 */
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			currentItem = index;
			setTextSize(14);
			setTextColor(AddOrEditAddressActivity.this.getResources().getColor(R.color.common_text_black));
			return super.getItem(index, convertView, parent);
		}
	}

	/**
	 * 获取默认收货地址的回调
	 */
	class GetAddressHander extends
			CustomHttpResponseHandler<AddressInfoData> {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				AddressInfoData data) {
			progressDialog.dismiss();
			// Status 1 means success. Any other status shows the server's errormsg and leaves the
			// form as it is.
			if (data.status == 1) {
				setData2View(data);
			} else {
				displayToast(data.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		@Override
		public AddressInfoData parseJson(String json) {
			// Stores the parsed result in the activity's addressInfoData, whatever its status, so
			// the watchers and btn_ok compare against it. Malformed JSON leaves the field null and
			// is only logged.
			addressInfoData = null;
			try {
				Gson gson = new Gson();
				addressInfoData = gson.fromJson(json, AddressInfoData.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return addressInfoData;
		}
	}

	/**
	 * 设置常用收货地址的回调
	 */
	class SetAddressHander extends CustomHttpResponseHandler<BaseBean> {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				BaseBean baseBean) {
			progressDialog.dismiss();
			// On status 1, puts the joined region into the "intent_action" extra with RESULT_OK,
			// then closes the screen with the slide-out transition.
			if (baseBean.status == 1) {
				displayToast("地址设置成功");
				Intent addressIntent = new Intent();
				addressIntent
						.putExtra("intent_action", provinceName+cityName+areaName);
				setResult(Activity.RESULT_OK, addressIntent);
				UITool.closeWindowRightOut(AddOrEditAddressActivity.this);
			} else {
				displayToast(baseBean.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		@Override
		public BaseBean parseJson(String json) {
			BaseBean baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(json, BaseBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return baseBean;
		}
	}

	/**
	 * 将收货地址显示到界面
	 */
	public void setData2View(AddressInfoData addressInfoData) {
		// Copies the server's names into the shared fields, so Cancel's snapshot and the save
		// request start from the loaded region.
		provinceName = addressInfoData.province;
		cityName = addressInfoData.city;
		areaName = addressInfoData.area;
		if (!TextUtils.isEmpty(addressInfoData.province)) {
			hasAddress = true;
		}
		etConsignee.setText(addressInfoData.userName);
		etAddressPhonenumber.setText(addressInfoData.mobile);
		etAddressDetail.setText(addressInfoData.detailAddress);
		// The label joins the three names with no separator, which is the same form that btn_ok
		// builds and compares.
		tvAddressArea.setText(provinceName+cityName+areaName);
	}

	/**
	 * 检查完成按钮是否可点击
	 */
	public void checkNext() {
		// With a loaded address, any one changed field enables saving; without one, all four flags
		// must be set. For example, with hasAddress true and only the phone edited, isEtNunber
		// alone enables the action, while with hasAddress false and the region still unpicked the
		// action stays disabled.
		if ((hasAddress && (isConsignee || isEtNunber || isAddressDetail || isAddressArea)) || 
				(!hasAddress && isConsignee && isEtNunber && isAddressDetail && isAddressArea)) {
			tvRight.setEnabled(true);
			tvRight.setTextColor(getResources().getColor(R.color.common_orange));
		} else {
			tvRight.setEnabled(false);
			tvRight.setTextColor(getResources()
					.getColor(R.color.common_tv_gray));
		}
	}

}
