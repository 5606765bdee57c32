/*
 * Runs the home screen: it shows the current mileage plan state from the server on a disc view
 * with statistics, and hosts a sliding side menu that leads to the other screens. On a normal
 * start it fetches home data with the cached login token, starts push, then fills the menu. When
 * restarted with a "crash" extra, it first logs in again with the stored phone and password, and
 * LoginHander then runs the same three steps. Server replies go to HomePageHander and LoginHander,
 * which share the loginData, statusType and queryAndroid fields with the activity. The side menu
 * opens and closes through clicks, flings and slideHandler messages.
 */
package com.dalritix.lichengbao.core.home.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalritix.appupdate.AppUpdateLogic;
import com.dalritix.appupdate.AppUpdateLogic.DownloadingDeal;
import com.dalritix.appupdate.module.QueryAndroid;
import com.dalritix.lichengbao.AppManager;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.coupon.activity.CouponListActivity;
import com.dalritix.lichengbao.core.home.model.HomePageInfoData;
import com.dalritix.lichengbao.core.logistics.LogisticsActivity;
import com.dalritix.lichengbao.core.milerecord.ui.MileRecordHistoryActivity;
import com.dalritix.lichengbao.core.mydevice.MyDeviceActivity;
import com.dalritix.lichengbao.core.onlineservice.ChatActivity;
import com.dalritix.lichengbao.core.orderform.activity.MyOrderActivity;
import com.dalritix.lichengbao.core.orderform.activity.OrderDetailActivity;
import com.dalritix.lichengbao.core.orderform.orderutils.DotOne;
import com.dalritix.lichengbao.core.purchase.acitivity.PurchaseActivity;
import com.dalritix.lichengbao.core.purchase.acitivity.RechargeMileageActivity;
import com.dalritix.lichengbao.core.setting.activity.SettingActivity;
import com.dalritix.lichengbao.core.user.activity.CommonProblemsActivity;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.dalritix.lichengbao.core.user.activity.UploadPassportActivity;
import com.dalritix.lichengbao.core.user.activity.UserInfoActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.netcache.ReCheckVersion;
import com.dalritix.lichengbao.netcache.ReCheckVersion.UpdateVersionCallBack;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.DisplayUtil;
import com.dalritix.lichengbao.utils.NetUtil;
import com.dalritix.lichengbao.utils.StringUtil;
import com.dalritix.lichengbao.utils.UITool;
import com.dalritix.lichengbao.view.DiscView;
import com.dalritix.lichengbao.view.GlideCircleTransform;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivavel.easemob.EaseMobUser;
import com.umeng.analytics.MobclickAgent;

import lib.slidingmenu.SlidingMenu;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnTouchListener, OnGestureListener {

	/**
	 * Built in initMenu during onCreate; onKeyDown, onFling and slideHandler all call it, so it
	 * must exist before any input arrives.
	 */
	public SlidingMenu slideMenu;
	/**
	 * Menu labels, filled by initMenuData from R.array.menu_settings; MenuAdapter.getCount uses
	 * its length, so the adapter is only set once this is filled.
	 */
	private String[] menu;
	/**
	 * Drawable ids read from R.array.menu_settings_images; it may be shorter than menu, and
	 * MenuAdapter then hides the icon for the extra rows.
	 */
	private int[] icons;
	TextView tvUserName;
	ImageView imgHead;
	ListView menuListView;
	RelativeLayout rlHeadTop;
	/**
	 * First read from the "login_data" cache entry in initView; replaced after a crash relogin and
	 * re-read by UpdateReceiver. getHomePageInfo takes its token, the side menu takes its head
	 * picture and nickname, and chat takes its userId.
	 */
	LoginData loginData;
	UpdateReceiver mUpdateReceiver;

	ImageView imgLeftHead;
	ImageView imgRightRecord;
	TextView tvUsedMillage;
	TextView tvSavedCost;
	TextView tvDate;
	TextView tvLastMillage;
	TextView tvLastCost;
	TextView tvLastTime;
	TextView tvHomeValidity;
	RelativeLayout rlLast;
	LinearLayout llContent;
	/**
	 * Status code from the last home data reply, parsed from the trimmed statusType string; it
	 * selects the branch in showPageInfo.
	 */
	int statusType;

	DiscView mDiscView;
	/**
	 * A fling counts only if it moves more than 120 px along x and its x velocity is above 200;
	 * onFling checks both for each direction.
	 */
	private static final int FLING_MIN_DISTANCE = 120;// 移动最小距离
	private static final int FLING_MIN_VELOCITY = 200;// 移动最小速度
	private final String password = Constants.password;
	// 手势动作类GestureDetector
	GestureDetector mygesture = new GestureDetector(this);

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	Dialog progressDialog;
	ProgressDialog pBar;
	/**
	 * True only when the activity was started with crash=true. getHomePageInfo then skips the
	 * loading dialog, even on later refreshes from onRestart.
	 */
	private boolean isCrash = false;
	/**
	 * Update info read from the "query_android" cache entry, re-read inside the version check
	 * callback before it is used.
	 */
	QueryAndroid queryAndroid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Sends the enter-home broadcast before any view is set up; screens listening for that
		// action can react as soon as home opens.
		cancelAllBeforeActivity();

		// initView must run first: it creates progressDialog and loads loginData, and both
		// getHomePageInfo and initMenuData depend on them.
		initView();
		// Registers UpdateReceiver and sets R.layout.view_slide_menu as the menu. initMenuData
		// later looks up views from that layout, so this must come before it.
		initSlideMenu();

		Intent intent = getIntent();
		if (intent.hasExtra("crash")) {
			// 崩溃后重启：用保存的账号重新登录
			isCrash = intent.getBooleanExtra("crash", false);
			// The counter rises by one per crash restart up to 2 and then stays there: 0→1, 1→2, 2
			// stays 2. A normal start resets it to 0.
			if (isCrash) {
				int reStartTime = mainApplication.getPrefs().getInt(
						"restart_time", 0);
				if (reStartTime < 2) {
					reStartTime++;
					mainApplication.putInt("restart_time",
							reStartTime);
				}
				// Missing keys give "" for both phone and password. In this path the home data,
				// push setup and menu wait for LoginHander.onSuccess.
				login(mainApplication.getPrefs().getString(
						"sp_user_phone", ""), mainApplication
						.getPrefs().getString("sp_user_psd", ""));
			}
		} else {
			mainApplication.putInt("restart_time", 0);
			getHomePageInfo();
			intOther();
			initMenuData();
		}

	}

	/**
	 * Starts push with the API key. If the login came from the buy flow, it resets loginAction to
	 * normal and opens PurchaseActivity; the reset makes the redirect happen once.
	 */
	private void intOther() {
		// 已登录：绑定百度推送，绑定成功后上传 channel id
		PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY, MainApplication.PUSH_API_KEY);
		// Checked and reset here, so a later call (for example after a crash relogin) does not
		// open the purchase screen again.
		if (Constants.INTENT_ACTION_BUY_LOGIN == loginAction) {
			loginAction = Constants.INTENT_ACTION_LOGIN_NORMAL;
			Intent intent = new Intent(HomeActivity.this,
					PurchaseActivity.class);
			UITool.openWindowRightIn(this, intent);
		}
	}

	/**
	 * Posts {"effect":1,"token":…} as the form field "json" to the home page URL. HomePageHander
	 * handles the reply, so the screen fills in later, asynchronously.
	 */
	private void getHomePageInfo() {
		if (!isCrash) {
			progressDialog.show();
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());

		NetClient.post(Constants.URL_HOMEPAGE_HOMEPAGEINFO, params,
				new HomePageHander());
	}

	/**
	 * Dismisses the loading dialog on both success and failure. On status 1 it renders the data
	 * and runs the update check; on any other status it only toasts errormsg.
	 */
	class HomePageHander extends
			CustomHttpResponseHandler<HomePageInfoData> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				final HomePageInfoData homePageInfoData) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Only status 1 counts as success. Any other value keeps the current screen state and
			// shows the server's errormsg.
			if (homePageInfoData.status == 1) {

				showPageInfo(homePageInfoData);
				// 检查android更新
				queryAndroid = (QueryAndroid) BaseActivity.getmCache()
						.getAsObject("query_android");
				// The callback re-reads "query_android" from the cache, because
				// reStartUpdateIfNull may have refreshed it after the value read just above.
				new ReCheckVersion(mContext).reStartUpdateIfNull(queryAndroid,
						new UpdateVersionCallBack() {
							@Override
							public void dealCheck() {
								queryAndroid = (QueryAndroid) BaseActivity
										.getmCache().getAsObject(
												"query_android");
								// 开始检查更新
								if (!mainApplication.isCancelThisInstall) {
									AppUpdateLogic.getInstance()
											.checkUpdateAndDownApp(
													mContext,
													queryAndroid,
													new DownloadingDeal() {

														@Override
														public void downloadingAction() {

														}
													});
								}

								if (queryAndroid.getIsForcedUpgrade().equals(
										"1")) {
									mainApplication.isCancelThisInstall = false;
								} else {
									mainApplication.isCancelThisInstall = true;
								}

							}
						});

			} else {
				displayToast(homePageInfoData.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			// Wrapped in a try so that an exception while dismissing the dialog or showing the
			// toast is only printed.
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				displayToast(R.string.network_anomalies);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public HomePageInfoData parseJson(String src) {
			HomePageInfoData homePageInfoData = null;
			try {
				Gson gson = new Gson();
				homePageInfoData = gson.fromJson(src, HomePageInfoData.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return homePageInfoData;
		}

	}

	/**
	 * Carries no extras; only the action "broadcast_enter_home_activity" matters to receivers.
	 */
	private void cancelAllBeforeActivity() {
		Intent exitIntent = new Intent();
		exitIntent.setAction("broadcast_enter_home_activity");
		sendBroadcast(exitIntent);
	}

	/**
	 * Fills the date, validity line and disc from one reply, then branches on statusType to choose
	 * the disc texts, car image, bottom button and the five statistic fields. A status code with
	 * no case leaves the disc texts, button and statistics as the previous call set them.
	 */
	public void showPageInfo(HomePageInfoData homePageInfoData) {
		tvDate.setText(TextUtils.isEmpty(homePageInfoData.endTime) ? "--"
				: homePageInfoData.endTime);
		// INVISIBLE rather than GONE keeps the space of the validity line, so the layout below
		// does not shift when it is hidden.
		if (!TextUtils.isEmpty(homePageInfoData.effectTime)) {
			tvHomeValidity.setVisibility(View.VISIBLE);
			tvHomeValidity.setText("有效期：" + homePageInfoData.effectTime + "-"
					+ homePageInfoData.invalidTime);
		} else {
			tvHomeValidity.setVisibility(View.INVISIBLE);
		}

		// The disc fills in proportion to the remaining share of the total mileage, scaled to 340.
		// Example: remainMile 60 and usedMile 140 give 60/200*340 = 102.
		int vulue = (int) (homePageInfoData.remainMile / (homePageInfoData.remainMile + homePageInfoData.usedMile) * 340.0);
		mDiscView.setValue(vulue);
		// Integer.valueOf throws NumberFormatException for text that is not an integer, so the
		// server must send a numeric statusType.
		statusType = Integer.valueOf(homePageInfoData.statusType.trim());

		// 按服务器返回的状态切换圆盘文字、按钮和统计数据
		switch (statusType) {

		// Shows remaining mileage and full statistics with no bottom button; savings, last cost
		// and duration/60 are formatted by DotOne.dealDot_one.
		case 1:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.GONE);

			mDiscView.headText.setText("剩余里程（km）");
			mDiscView.contentValueText.setText(Math
					.round(homePageInfoData.remainMile) + "");
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car);
			tvUsedMillage.setText(Math.round(homePageInfoData.usedMile) + "");
			tvSavedCost
					.setText(DotOne.dealDot_one(homePageInfoData.costSavings
							+ ""));
			tvLastMillage
					.setText(Math.round(homePageInfoData.mileage) + "");
			tvLastCost.setText(DotOne.dealDot_one(homePageInfoData.cost + ""));
			tvLastTime.setText(DotOne.dealDot_one(homePageInfoData.duration
					/ 60 + ""));

			break;

		// Codes 2 and 6 share one layout: a no-package message, a grey car, dashes in every
		// statistic, and a button that opens PurchaseActivity.
		case 2:
		case 6:
		
			mDiscView.headText.setVisibility(View.GONE);
			mDiscView.contentValueText.setVisibility(View.GONE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setText(StringUtil.getDealString("",
					"您还没有购买里程保", getResources().getColor(R.color.white),
					getResources().getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car_gray);
			mDiscView.bottomText.setText("立即购买");
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			// A new listener replaces whatever the previous status set, so the bottom button
			// always follows the latest reply.
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							PurchaseActivity.class);
					UITool.openWindowRightIn(HomeActivity.this, intent);

				}
			});
			tvUsedMillage.setText("--");
			tvSavedCost.setText("--");
			tvLastMillage.setText("--");
			tvLastCost.setText("--");
			tvLastTime.setText("--");

			break;

		// Shows the status text with no mileage figures; the button opens OrderDetailActivity for
		// the order in this reply.
		case 3:
			mDiscView.headText.setVisibility(View.GONE);
			mDiscView.contentValueText.setVisibility(View.GONE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car_gray);
			mDiscView.bottomText.setText("查看订单");
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							OrderDetailActivity.class);
					// The click handler captures this reply's orderNO and orderType; a later
					// refresh replaces the listener together with these values.
					intent.putExtra("orderNO", homePageInfoData.orderNO);
					intent.putExtra("orderType", homePageInfoData.orderType);
					UITool.openWindowRightIn(HomeActivity.this, intent);
				}
			});
			tvUsedMillage.setText("--");
			tvSavedCost.setText("--");
			tvLastMillage.setText("--");
			tvLastCost.setText("--");
			tvLastTime.setText("--");

			break;

		// Shows the remaining mileage and status, but no statistics; the button opens
		// UserInfoActivity.
		case 4:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.headText.setText("剩余里程（km）");
			mDiscView.contentValueText.setText(Math
					.round(homePageInfoData.remainMile) + "");
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.bottomText.setText("去完善");
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car_gray);
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							UserInfoActivity.class);
					UITool.openWindowRightIn(HomeActivity.this, intent);

				}
			});
			tvUsedMillage.setText("--");
			tvSavedCost.setText("--");
			tvLastMillage.setText("--");
			tvLastCost.setText("--");
			tvLastTime.setText("--");
			break;

		// Same disc as code 1 plus an order-detail button, with full statistics and the normal car
		// image.
		case 5:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.headText.setText("剩余里程（km）");
			mDiscView.contentValueText.setText(Math
					.round(homePageInfoData.remainMile) + "");
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.bottomText.setText("查看订单");
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car);
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderNO", homePageInfoData.orderNO);
					intent.putExtra("orderType", homePageInfoData.orderType);
					UITool.openWindowRightIn(HomeActivity.this, intent);
				}
			});
			tvUsedMillage.setText(Math.round(homePageInfoData.usedMile) + "");
			tvSavedCost
					.setText(DotOne.dealDot_one(homePageInfoData.costSavings
							+ ""));
			tvLastMillage
					.setText(Math.round(homePageInfoData.mileage) + "");
			tvLastCost.setText(DotOne.dealDot_one(homePageInfoData.cost + ""));
			tvLastTime.setText(DotOne.dealDot_one(homePageInfoData.duration
					/ 60 + ""));
			break;

		// Shows remaining mileage with a grey car and dashed statistics; the button opens
		// MyDeviceActivity.
		case 9:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.headText.setText("剩余里程（km）");
			mDiscView.contentValueText.setText(Math
					.round(homePageInfoData.remainMile) + "");
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.bottomText.setText("去激活");
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car_gray);
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							MyDeviceActivity.class);
					UITool.openWindowRightIn(HomeActivity.this, intent);

				}
			});
			tvUsedMillage.setText("--");
			tvSavedCost.setText("--");
			tvLastMillage.setText("--");
			tvLastCost.setText("--");
			tvLastTime.setText("--");
			break;

		// Codes 10 and 11 show statistics except the last trip cost, which stays "--"; the button
		// opens the order detail.
		case 10:
		case 11:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.headText.setText("剩余里程（km）");
			mDiscView.contentValueText.setText(Math
					.round(homePageInfoData.remainMile) + "");
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.bottomText.setText("查看订单");
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car);
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderNO", homePageInfoData.orderNO);
					intent.putExtra("orderType", homePageInfoData.orderType);
					UITool.openWindowRightIn(HomeActivity.this, intent);
				}
			});
			tvUsedMillage.setText(Math.round(homePageInfoData.usedMile) + "");
			tvSavedCost
					.setText(DotOne.dealDot_one(homePageInfoData.costSavings
							+ ""));
			tvLastMillage
					.setText(Math.round(homePageInfoData.mileage) + "");
			tvLastCost.setText("--");
			tvLastTime.setText(DotOne.dealDot_one(homePageInfoData.duration
					/ 60 + ""));
			break;

		// Like code 3 in its button and dashed statistics, but it also shows the remaining mileage
		// heading and value.
		case 7:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.headText.setText("剩余里程（km）");
			mDiscView.contentValueText.setText(Math
					.round(homePageInfoData.remainMile) + "");
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.bottomText.setText("查看订单");
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car_gray);
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderNO", homePageInfoData.orderNO);
					intent.putExtra("orderType", homePageInfoData.orderType);
					UITool.openWindowRightIn(HomeActivity.this, intent);
				}
			});

			tvUsedMillage.setText("--");
			tvSavedCost.setText("--");
			tvLastMillage.setText("--");
			tvLastCost.setText("--");
			tvLastTime.setText("--");
			break;

		// Shows remaining mileage and status with dashed statistics; the button opens
		// UploadPassportActivity.
		case 8:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.headText.setText("剩余里程（km）");
			mDiscView.contentValueText.setText(Math
					.round(homePageInfoData.remainMile) + "");
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.bottomText.setText("去上传");
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car_gray);
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							UploadPassportActivity.class);
					UITool.openWindowRightIn(HomeActivity.this, intent);

				}
			});
			tvUsedMillage.setText("--");
			tvSavedCost.setText("--");
			tvLastMillage.setText("--");
			tvLastCost.setText("--");
			tvLastTime.setText("--");
			break;

		// Full statistics and normal car image; the button opens RechargeMileageActivity.
		case 13:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.headText.setText("剩余里程（km）");
			mDiscView.contentValueText.setText(Math
					.round(homePageInfoData.remainMile) + "");
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.bottomText.setText("去充值");
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car);
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							RechargeMileageActivity.class);
					UITool.openWindowRightIn(HomeActivity.this, intent);
				}
			});
			tvUsedMillage.setText(Math.round(homePageInfoData.usedMile) + "");
			tvSavedCost
					.setText(DotOne.dealDot_one(homePageInfoData.costSavings
							+ ""));
			tvLastMillage
					.setText(Math.round(homePageInfoData.mileage) + "");
			tvLastCost.setText(DotOne.dealDot_one(homePageInfoData.cost + ""));
			tvLastTime.setText(DotOne.dealDot_one(homePageInfoData.duration
					/ 60 + ""));
			break;

		// The disc value is always the literal "0" after "剩余：", whatever remainMile holds, in two
		// text sizes.
		case 14:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.headText.setText("剩余里程（km）");
			mDiscView.contentValueText.setText(StringUtil.getDealString("剩余：",
					"0", getResources().getColor(R.color.home_title_1),
					getResources().getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources().getDimension(
											R.dimen.text_size_8sp)),
					DisplayUtil.sp2px(
							HomeActivity.this,
							getResources()
									.getDimension(R.dimen.text_size_25sp)),
					false, false));
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.bottomText.setText("购买套餐");
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car_gray);
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							PurchaseActivity.class);
					UITool.openWindowRightIn(HomeActivity.this, intent);

				}
			});
			tvUsedMillage.setText(Math.round(homePageInfoData.usedMile) + "");
			tvSavedCost
					.setText(DotOne.dealDot_one(homePageInfoData.costSavings
							+ ""));
			tvLastMillage
					.setText(Math.round(homePageInfoData.mileage) + "");
			tvLastCost.setText(DotOne.dealDot_one(homePageInfoData.cost + ""));
			tvLastTime.setText(DotOne.dealDot_one(homePageInfoData.duration
					/ 60 + ""));

			break;

		// A negative remainMile is shown as an overrun of its absolute value. Example: -12.6 shows
		// "超出：13"; 12.4 shows "12".
		case 15:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.VISIBLE);
			mDiscView.headText.setText("剩余里程（km）");
			double remainMile = homePageInfoData.remainMile;
			if (remainMile >= 0) {
				// 剩余
				mDiscView.contentValueText.setText(StringUtil.getDealString("",
						Math.round(remainMile) + "", getResources().getColor(
								R.color.home_title_1), getResources().getColor(
								R.color.common_orange), DisplayUtil.sp2px(
								HomeActivity.this, getResources().getDimension(
										R.dimen.text_size_8sp)), DisplayUtil
								.sp2px(HomeActivity.this, getResources()
										.getDimension(R.dimen.text_size_25sp)),
						false, false));
			} else {
				// 超出
				mDiscView.contentValueText.setText(StringUtil.getDealString(
						"超出：", Math.round(-remainMile) + "",
						getResources().getColor(R.color.home_title_1),
						getResources().getColor(R.color.common_orange),
						DisplayUtil.sp2px(HomeActivity.this, getResources()
								.getDimension(R.dimen.text_size_8sp)),
						DisplayUtil.sp2px(HomeActivity.this, getResources()
								.getDimension(R.dimen.text_size_25sp)), false,
						false));
			}
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car_gray);
			mDiscView.bottomText.setText("购买套餐");
			mDiscView.bottomText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this,
							PurchaseActivity.class);
					UITool.openWindowRightIn(HomeActivity.this, intent);

				}
			});
			tvUsedMillage.setText(Math.round(homePageInfoData.usedMile) + "");
			tvSavedCost
					.setText(DotOne.dealDot_one(homePageInfoData.costSavings
							+ ""));
			tvLastMillage
					.setText(Math.round(homePageInfoData.mileage) + "");
			tvLastCost.setText("--");
			tvLastTime.setText(DotOne.dealDot_one(homePageInfoData.duration
					/ 60 + ""));
			break;

		// The status text is built from dayNum instead of statusDesc. Example: dayNum 3 gives
		// "距离生效还有3天". There is no bottom button.
		case 12:
			mDiscView.headText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText.setVisibility(View.VISIBLE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.GONE);
			mDiscView.headText.setText("剩余里程（km）");
			mDiscView.contentValueText.setText(Math
					.round(homePageInfoData.remainMile) + "");
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", "距离生效还有" + homePageInfoData.dayNum + "天",
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car);
			tvUsedMillage.setText(Math.round(homePageInfoData.usedMile) + "");
			tvSavedCost
					.setText(DotOne.dealDot_one(homePageInfoData.costSavings
							+ ""));
			tvLastMillage
					.setText(Math.round(homePageInfoData.mileage) + "");
			tvLastCost.setText("--");
			tvLastTime.setText(DotOne.dealDot_one(homePageInfoData.duration
					/ 60 + ""));
			break;

		// Only the status text remains on the disc. There is no button, and the statistics are
		// dashes.
		case 16:
			mDiscView.headText.setVisibility(View.GONE);
			mDiscView.contentValueText.setVisibility(View.GONE);
			mDiscView.contentValueText2.setVisibility(View.VISIBLE);
			mDiscView.bottomText.setVisibility(View.GONE);
			mDiscView.contentValueText2.setText(StringUtil.getDealString(
					"套餐状态:", homePageInfoData.statusDesc,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.common_orange), DisplayUtil
							.sp2px(HomeActivity.this,
									getResources()
											.getDimension(R.dimen.home_status))));
			mDiscView.imgCar.setBackgroundResource(R.drawable.home_car_gray);

			tvUsedMillage.setText("--");
			tvSavedCost.setText("--");
			tvLastMillage.setText("--");
			tvLastCost.setText("--");
			tvLastTime.setText("--");
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mainApplication.isLogout) {
			mainApplication.isLogout = false;
			loginAction = Constants.INTENT_ACTION_LOGIN_NORMAL;
			Intent intent = new Intent(this, LoginActivity.class);
			UITool.openWindowRightIn(this, intent);
			UITool.closeWindowRightOut(this);

		} else

		{
			getHomePageInfo();
		}
	}

	/**
	 * Looks up the main content views and registers click and touch listeners. Side menu views are
	 * not set up here; initMenuData handles them later.
	 */
	private void initView() {
		progressDialog = getLoadingDialog(this);
		// Loads the cached login before any request; getHomePageInfo reads its token.
		loginData = (LoginData) BaseActivity.getmCache().getAsObject(
				"login_data");
		imgLeftHead = (ImageView) findViewById(R.id.img_left_head);
		imgRightRecord = (ImageView) findViewById(R.id.img_right_record);
		tvUsedMillage = (TextView) findViewById(R.id.tv_used_millage);
		tvSavedCost = (TextView) findViewById(R.id.tv_saved_cost);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvLastMillage = (TextView) findViewById(R.id.tv_last_millage);
		tvLastCost = (TextView) findViewById(R.id.tv_last_cost);
		tvLastTime = (TextView) findViewById(R.id.tv_last_time);
		rlLast = (RelativeLayout) findViewById(R.id.rl_last);
		mDiscView = (DiscView) findViewById(R.id.disc_view);
		tvHomeValidity = (TextView) findViewById(R.id.tv_home_validity);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		imgLeftHead.setOnClickListener(this);
		imgRightRecord.setOnClickListener(this);
		rlLast.setOnClickListener(this);
		// Touches on the content area feed the gesture detector through onTouch, which drives the
		// fling open/close of the menu.
		llContent.setOnTouchListener(this);
	}

	@Override
	public void onResume() {
		// Page statistics start here and end in onPause under the same page name, so the two calls
		// stay paired.
		MobclickAgent.onPageStart("首页"); // 统计页面
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("首页");
		super.onPause();
	}

	public void initSlideMenu() {
		initMenu();
		initReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mUpdateReceiver is registered in onCreate through initSlideMenu, and is unregistered
		// here once.
		if (mUpdateReceiver != null) {
			unregisterReceiver(mUpdateReceiver);
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Reads the icons and labels, binds the menu header to the current loginData, and attaches
	 * MenuAdapter. It runs after home data is requested, on a normal start or after relogin.
	 */
	public void initMenuData() {
		Resources res = getResources();
		TypedArray ar = res.obtainTypedArray(R.array.menu_settings_images);
		int len = ar.length();
		icons = new int[len];
		for (int i = 0; i < len; i++) {
			icons[i] = ar.getResourceId(i, 0);
		}
		// A TypedArray must be recycled after use; the ids are copied into icons first.
		ar.recycle();
		menu = res.getStringArray(R.array.menu_settings);
		menuListView = (ListView) findViewById(R.id.slide_memu_list);
		tvUserName = (TextView) findViewById(R.id.tv_username);
		imgHead = (ImageView) findViewById(R.id.img_head);
		rlHeadTop = (RelativeLayout) findViewById(R.id.rl_head_top);
		rlHeadTop.setOnClickListener(this);
		String headPic = loginData.headPic;
		// Both disk and memory caching are off, so a head picture replaced at the same URL is
		// fetched again. The default head shows while loading, on error, and when the URL is null.
		Glide.with(this).load(headPic)
				.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
				.placeholder(R.drawable.default_head)
				.error(R.drawable.default_head).fallback(R.drawable.default_head)
				.transform(new GlideCircleTransform(this)).into(imgHead);
		tvUserName.setText(loginData.nickName);
		menuListView.setAdapter(new MenuAdapter());
		menuListView.setOnItemClickListener(this);

	}

	/**
	 * Configures the sliding menu and attaches it to this activity. The behind offset is 30% of
	 * the window width; for example, a width of 1080 gives 324.
	 */
	private void initMenu() {
		this.slideMenu = new SlidingMenu(this);
		this.slideMenu.setMode(0);
		// 设置触摸屏幕的模式
		this.slideMenu.setTouchModeAbove(0);
		this.slideMenu.setShadowWidthRes(R.dimen.shadow_width);
		this.slideMenu.setShadowDrawable(R.drawable.shadow);
		this.slideMenu
				.setBehindOffset((int) (getWindowWidth() * 0.3));
		// 设置渐入渐出效果的值
		this.slideMenu.setFadeEnabled(true);
		this.slideMenu.setFadeDegree(0.35f);
		this.slideMenu.attachToActivity(this, 0);
		this.slideMenu.setMenu(R.layout.view_slide_menu);
	}

	private void initReceiver() {
		mUpdateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_update_head");
		registerReceiver(mUpdateReceiver, filter);
	}

	/**
	 * Handles "action_update_head" by re-reading "login_data" from the cache, reloading the head
	 * picture, and updating the nickname only when the intent has the "nikename" extra.
	 */
	private final class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			loginData = (LoginData) BaseActivity.getmCache().getAsObject(
					"login_data");
			if ("action_update_head".equals(action)) {
				String headPic = loginData.headPic;
				Glide.with(HomeActivity.this).load(headPic)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.placeholder(R.drawable.default_head)
						.error(R.drawable.default_head)
						.fallback(R.drawable.default_head)
						.transform(new GlideCircleTransform(HomeActivity.this))
						.into(imgHead);
				if (intent.hasExtra("nikename")) {
					tvUserName.setText(loginData.nickName);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Handles clicks on the content views and on the menu header (rl_head_top, registered in
	 * initMenuData).
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_last:
			Intent intent = new Intent(this, MileRecordHistoryActivity.class);
			UITool.openWindowRightIn(this, intent);
			break;

		case R.id.img_left_head:
			// Opening the menu goes through slideHandler with what=0, the same toggle a right
			// fling uses.
			Message message = slideHandler.obtainMessage();
			message.what = 0;
			message.obj = "";
			slideHandler.sendMessage(message);
			break;

		case R.id.img_right_record:
			Intent recordIntent = new Intent(this, AnalysisActivity.class);
			UITool.openWindowRightIn(this, recordIntent);
			break;

		case R.id.rl_head_top:
			Intent userIntent = new Intent(this, UserInfoActivity.class);
			UITool.openWindowRightIn(this, userIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Positions follow the order of R.array.menu_settings. Any position above 7 matches no case
	 * and does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			Intent purchaseIntent = new Intent(this, PurchaseActivity.class);
			UITool.openWindowRightIn(this, purchaseIntent);
			break;
		case 1:
			Intent ordersIntent = new Intent(this, MyOrderActivity.class);
			UITool.openWindowRightIn(this, ordersIntent);
			break;
		case 2:
			Intent couponListIntent = new Intent(this, CouponListActivity.class);
			UITool.openWindowRightIn(this, couponListIntent);
			break;
		case 3:
			// Without a network, the chat screen is not opened and a toast is shown instead.
			if (!NetUtil.isNetworkAvailable(this)) {

				displayToast(R.string.network_anomalies);
				break;
			}

			// Builds the chat user from the current login; the password comes from the
			// Constants.password field.
			EaseMobUser user = new EaseMobUser();
			user.userId = loginData.userId;
			user.password = password;
			user.imageUrl = loginData.headPic;
			user.nickName = loginData.nickName;

			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("chatType", 1);
			UITool.openWindowRightIn(this, intent);
			break;
		case 4:
			Intent deveiceIntent = new Intent(this, MyDeviceActivity.class);
			UITool.openWindowRightIn(this, deveiceIntent);
			break;
		case 5:
			Intent logisticsIntent = new Intent(this, LogisticsActivity.class);
			UITool.openWindowRightIn(this, logisticsIntent);
			break;
		case 6:
			Intent problemIntent = new Intent(this,
					CommonProblemsActivity.class);
			UITool.openWindowRightIn(this, problemIntent);
			break;
		case 7:
			Intent setIntent = new Intent(this, SettingActivity.class);
			UITool.openWindowRightIn(this, setIntent);
			break;
		}
	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity. Message what=0
	 * toggles the menu with animation; other values are ignored.
	 */
	Handler slideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (slideMenu.isMenuShowing()) {
					slideMenu.showContent(true);
				} else {
					slideMenu.showMenu(true);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A back press first closes an open menu without animation and returns false. Otherwise two
	 * presses within 800 ms exit the app. For example, presses at t and t+500 exit, while t+900
	 * only shows the toast again and restarts the window. Every other key down returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (slideMenu.isMenuShowing()) {
				slideMenu.showContent(false);
				return false;
			} else {
				if ((System.currentTimeMillis() - exitTime) > 800) {
					displayToast("双击退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					AppManager.getAppManager().AppExit(this);
				}
			}
		}
		return true;
	}

	/**
	 * Shows one row per menu label, reusing rows through ViewHolder. Rows beyond the icons array
	 * show text only; for example, with 8 labels and 7 icons, row 7 has no icon.
	 */
	class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menu.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns null because onItemClick works from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {

				convertView = LayoutInflater.from(HomeActivity.this).inflate(
						R.layout.item_list_menu, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.imgIcon = (ImageView) convertView
						.findViewById(R.id.item_menu_icon);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.item_memu_name);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (position < icons.length) {
				viewHolder.imgIcon.setVisibility(View.VISIBLE);
				viewHolder.imgIcon.setBackgroundResource(icons[position]);
				viewHolder.tvName.setText(menu[position]);
			} else {
				viewHolder.imgIcon.setVisibility(View.GONE);
				viewHolder.tvName.setText(menu[position]);
			}
			return convertView;
		}
	}

	/**
	 * Holds the icon and label views of a recycled row, stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView imgIcon;
		TextView tvName;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mygesture.onTouchEvent(event);
	}

	/**
	 * Returning true claims the down event, so the detector keeps receiving the gesture and can
	 * report a fling.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A left fling only closes an open menu. Example: x from 300 to 150 is 150 > 120, so if
		// the speed is above 200 the content is shown.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) { // 左移动
			if (slideMenu.isMenuShowing()) {
				slideMenu.showContent(true);

			}
		}

		// A right fling sends the toggle message, so it opens a closed menu and closes an open
		// one. Example: x from 100 to 300 is 200 > 120.
		if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) { // 右移动

			Message message = slideHandler.obtainMessage();
			message.what = 0;
			message.obj = "";
			slideHandler.sendMessage(message);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 进行登录
	 */
	private void login(String userName, String userPsd) {

		// Same request shape as the home request, carrying mobile and password instead of a token;
		// LoginHander handles the reply.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("mobile", userName);
			jsonObject.put("password", userPsd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.URL_USER_LOGIN, params, new LoginHander());
	}

	/**
	 * Parses the login reply with Gson, returning null on malformed JSON. On status 1 it replaces
	 * the cached login and then rebuilds the home screen the same way a normal start does.
	 */
	class LoginHander extends CustomHttpResponseHandler<LoginData> {

		@Override
		public LoginData parseJson(String src) {
			LoginData loginData = null;
			try {
				Gson gson = new Gson();
				loginData = gson.fromJson(src, LoginData.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return loginData;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				LoginData mLoginData) {

			if (mLoginData.status == 1) {

				// The cache is written before the home request, so later reads of "login_data"
				// (UpdateReceiver, initView on a later launch) see the new login.
				BaseActivity.getmCache().put("login_data",
						mLoginData);

				loginData = mLoginData;
				MobclickAgent.onProfileSignIn(loginData.userId);// 统计登陆人员.

				// commit() writes the token to preferences synchronously before the home request
				// is sent.
				MainApplication.getInstance().getPrefs().edit()
						.putString("sp_token", loginData.token)
						.commit();
				// Same three steps, in the same order, as the normal start path in onCreate, now
				// using the fresh loginData.
				getHomePageInfo();
				intOther();
				initMenuData();
			} else {
				displayToast(mLoginData.errormsg);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			Log.e("DDD", "" + errorResponse); // 网络失败时为 null
			displayToast(R.string.network_anomalies);
		}

	}

}
