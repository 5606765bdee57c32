/*
 * Runs a trial screen that measures a trip on a Baidu map and turns its length into a cost and a
 * remaining daily figure. Tapping start seeds a track with the latest fix and starts a one-second
 * Timer. Each accepted location fix is appended, extends the distance in updataUi and redraws a
 * single polyline. Ending stops location updates and the timer, then centres and zooms the map on
 * the track. Picking places from the map tip instead plans a driving route, whose distance and
 * duration fill the same fields. A "state" extra in the launching or a new intent starts or ends a
 * trial.
 */
package com.dalritix.lichengbao.core.visitor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.dalritix.lichengbao.utils.ToastUtils;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 试用界面
 */
public class VisitorActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * ACTION_INPUT_PLACE is the request code for the place picker; the three lower-case constants
	 * are message codes for handler.
	 */
	public static final int ACTION_INPUT_PLACE = 1;
	public static final int action_record_time = 2;
	public static final int action_init_zoom = 3;
	public static final int action_end_zoom = 4;
	/**
	 * baofei / yearOfday is the daily baseline that cost is subtracted from: 3000 / 365 ≈ 8.219,
	 * which df1 shows as 8.2.
	 */
	private final float baofei = 3000;
	private final float yearOfday = 365;
	private TextView tvBuyNow;
	private MapView mMapView;// 百度地图
	private BaiduMap mBaiduMap;// 百地图
	private TextView tvStart;
	private TextView tvEnd;
	private TextView tvRestart;
	private TextView tvShare;
	private TextView exit;// 关闭
	private TextView tvMillage;
	private TextView tvCost;
	private TextView tvTime;
	private TextView tvSave;
	private LinearLayout llStart;
	private LinearLayout llEnd;
	private Dialog myDialog;
	/**
	 * Set from the boolean "state" extra; true starts a trial and false ends a running one.
	 */
	private boolean bluetoothState = false;// 标记获取的蓝牙链接的成功与否的状态

	private MySensorListener mySensorlistener = new MySensorListener();
	private MyLocationListenner myListener = new MyLocationListenner();
	private MyGetGeoCoderListenner coderListenner = new MyGetGeoCoderListenner();
	private GeoCoder mGeoCoder = null; // 搜索模块，也可去掉地图模块独立使用
	private RoutePlanSearch mSearch = null;
	private DrivingRouteLine route = null;
	private LocationClient mLocClient;
	/**
	 * While true, the next fix centres the map, shows the tip, zooms in and reverse geocodes; the
	 * restart button sets it again.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	boolean useDefaultIcon = false;

	private Sensor mySensor;
	private SensorManager mySensorManager;

	/**
	 * True from a successful start click until end; it blocks the exit button and back key and
	 * decides whether fixes are recorded.
	 */
	boolean isTrySrtart = false;
	/**
	 * Recorded track; a start click resets it to hold only lastPoint, so the first segment is
	 * measured from the start marker.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Latest fix that passed the filters, or the first fix; null until a fix arrives, and start is
	 * refused while it is null.
	 */
	private LatLng lastPoint = null;
	private Polyline mPolyline;
	private PlanNode stNode;
	private PlanNode enNode;
	/**
	 * Seconds, incremented on the Timer thread during a trial; after route planning it holds the
	 * route duration instead.
	 */
	private long time = 0;// 以秒为单位
	/**
	 * Metres; divided by 1000 wherever it is shown or priced.
	 */
	private float tvMillageValue;// 米
	private float tvCostValue;// 元
	private float tvSaveValue;// 元
	/**
	 * Heading last written to the location layer, used to ignore small sensor changes.
	 */
	private float lastValue = 0;
	/**
	 * df0 shows whole kilometres and df1 one decimal; both are set to HALF_UP rounding in
	 * initOther.
	 */
	private DecimalFormat df0 = new DecimalFormat("0");
	private DecimalFormat df1 = new DecimalFormat("0.0");
	private Timer myTimer;
	private int exceptionCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on so the screen stays awake while a trip is tracked; the flag is
		// cleared in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_visitor);
		// 初始化view
		initView();
		// 初始化地图
		initMap();
		// Runs before onResume, which registers a listener with the sensor manager created here.
		initOther();
		 //蓝牙
		Intent intent = getIntent();
		// With no fix yet lastPoint is null, so a start click triggered here only shows the
		// locating toast and no trial starts.
		if (intent.hasExtra("state")) {
			bluetoothState = intent.getBooleanExtra("state", false);
			if (bluetoothState) {
				if(!isTrySrtart){
					tvStart.performClick();
				}
			} else {
				if(isTrySrtart){
					tvEnd.performClick();
				}
			}
			Log.i("蓝牙", "* VistorActivity：false");
			ToastUtils.showToast_Short(mContext, "链接状态：" + bluetoothState);
		}	
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("试玩页面");
		super.onResume();
		mMapView.onResume();
		// Checked on every resume, so the GPS prompt returns each time the screen comes back while
		// GPS is off.
		initGPS();
		// Registered here and unregistered in onPause, so heading updates only arrive while the
		// screen is in the foreground.
		mySensorManager.registerListener(mySensorlistener, mySensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 蓝牙
		if (intent.hasExtra("state")) {
			bluetoothState = intent.getBooleanExtra("state", false);
			System.out.println("bluetoothState="+bluetoothState);
			if (bluetoothState) {
				if(!isTrySrtart){
					tvStart.performClick();
				}
			} else {
				if(isTrySrtart){
					tvEnd.performClick();
				}
			}
			ToastUtils.showToast_Short(mContext, "链接状态：" + bluetoothState);
		}
	}

	/**
	 * 初始化地图
	 * */
	private void initMap() {
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// Starts zoomed far out; the first fix later triggers the zoom to level 17.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(5));
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 普通地图

		// 反地理编码
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(coderListenner);

		// 初始化路线规划
		mSearch = RoutePlanSearch.newInstance();
		// listener is a field initialiser, so it already exists when onCreate reaches this point.
		mSearch.setOnGetRoutePlanResultListener(listener);

		// 定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		// The client is built once; the restart button reuses it by calling start again.
		if (mLocClient == null) {
			mLocClient = new LocationClient(mainApplication);
		}
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, which is how often onReceiveLocation can add track points.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tvBuyNow = (TextView) findViewById(R.id.tv_buy_now);
		mMapView = (MapView) findViewById(R.id.map_visitor);
		tvStart = (TextView) findViewById(R.id.img_start);
		tvEnd = (TextView) findViewById(R.id.tv_end);
		tvRestart = (TextView) findViewById(R.id.tv_restart);
		tvShare = (TextView) findViewById(R.id.tv_share);
		exit = (TextView) findViewById(R.id.tv_title_exit);
		tvMillage = (TextView) findViewById(R.id.tv_miliage);
		tvCost = (TextView) findViewById(R.id.tv_cost);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvSave = (TextView) findViewById(R.id.tv_save);
		llStart = (LinearLayout) findViewById(R.id.ll_start);
		llEnd = (LinearLayout) findViewById(R.id.ll_end);
		myDialog = getLoadingDialog(this);

		llStart.setVisibility(View.VISIBLE);
		llEnd.setVisibility(View.GONE);

		tvBuyNow.setOnClickListener(this);
		tvStart.setOnClickListener(this);
		tvEnd.setOnClickListener(this);
		tvRestart.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		exit.setOnClickListener(this);

		arrow = getResources().getDrawable(R.drawable.arrow);
		// setCompoundDrawables draws with the drawable's bounds, so they must be set before the
		// tip view uses it.
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
	}

	/**
	 * 初始化除地图意外控价
	 */
	private void initOther() {
		mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The orientation sensor gives the azimuth in values[0], read by MySensorListener.
		mySensor = mySensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		df0.setRoundingMode(RoundingMode.HALF_UP);
		df1.setRoundingMode(RoundingMode.HALF_UP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_exit:
			// Leaving is refused while a trial runs, so the timer and track are not abandoned.
			if (isTrySrtart) {
				displayToast(getString(R.string.visitor_running));
			} else {
				UITool.closeWindowRightOut(this);
			}
			break;
		case R.id.tv_buy_now:
			displayToast(getString(R.string.visitor_login_info));
			// Stores Constants.INTENT_ACTION_BUY_LOGIN in loginAction before opening the login
			// screen.
			loginAction = Constants.INTENT_ACTION_BUY_LOGIN;
			Intent intent = new Intent(VisitorActivity.this, LoginActivity.class);
			UITool.openWindowRightIn(VisitorActivity.this, intent);
			break;
		case R.id.img_start:
			MobclickAgent.onEvent(this, "0001");
			// A start needs at least one fix to place the start marker and seed the track.
			if (lastPoint == null) {
				displayToast("正在定位中...请稍候");
				break;
			}
			// Clears every overlay, including an earlier route or track, and switches the location
			// layer to FOLLOWING so the map tracks the user.
			mBaiduMap.clear();
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
			points.clear();
			points.add(lastPoint);
			drawStart();
			mBaiduMap.hideInfoWindow();
			// UI
			llStart.setVisibility(View.GONE);
			llEnd.setVisibility(View.VISIBLE);
			tvEnd.setVisibility(View.VISIBLE);
			tvRestart.setVisibility(View.GONE);
			tvShare.setVisibility(View.GONE);
			tvMillage.setText("0");
			tvCost.setText("0.0");
			tvTime.setText("00'00''");
			// Cost starts at zero, so the remaining figure starts at the full baseline, 8.2.
			tvSave.setText(df1.format((baofei/yearOfday)));	
			// 里程
			this.tvMillageValue = 0;
			// data
			time = 0;
			// TimerTask runs on a background thread, so it only counts seconds and posts
			// action_record_time for handler to update the text on the main thread.
			myTimer = new Timer();
			myTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					time++;
					handler.sendEmptyMessage(action_record_time);
				}
			}, 0, 1000);
			isTrySrtart = true;
			break;
		case R.id.tv_restart:
			// UI
			llStart.setVisibility(View.VISIBLE);
			llEnd.setVisibility(View.GONE);
			tvEnd.setVisibility(View.GONE);
			tvRestart.setVisibility(View.GONE);
			tvShare.setVisibility(View.GONE);
			// After end has stopped the client, restart clears the map, sets isFirstLoc and starts
			// the client so the next fix re-centres the map and shows the tip.
			mBaiduMap.clear();// 清除地图
			// 定位服务
			isFirstLoc = true;
			mLocClient.start();
			break;
		case R.id.tv_end:
			isTrySrtart = false;
			// UI
			llStart.setVisibility(View.GONE);
			llEnd.setVisibility(View.VISIBLE);
			tvEnd.setVisibility(View.GONE);
			tvRestart.setVisibility(View.VISIBLE);
			tvShare.setVisibility(View.VISIBLE);
			// 停止定位
			if (mLocClient.isStarted()) {
				drawEnd();
				mLocClient.stop();
			}
			// 计时器
			if (myTimer != null) {
				myTimer.cancel();
				myTimer = null;
			}
			// 定位图层
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, null));
			// 适当放大地图
			handler.sendEmptyMessage(action_end_zoom);
			break;
		case R.id.tv_share:
			Intent intent_share = new Intent(this, ShareActivity.class);
			// The share screen receives the displayed strings, not the raw numbers.
			intent_share.putExtra("visitor_share_save", tvSave.getText().toString());
			intent_share.putExtra("tv_miliage", tvMillage.getText().toString());
			intent_share.putExtra("tv_cost", tvCost.getText().toString());
			intent_share.putExtra("tv_time", tvTime.getText().toString());
			UITool.openWindowRightIn(this, intent_share);
			break;
		}
	}

	/**
	 * Adds only the newest segment, so it must run exactly once per appended point. Cost is km ×
	 * 0.10: 25 km gives 2.5 and a remaining 8.219 − 2.5 = 5.719, shown 5.7; beyond about 82.19 km
	 * the remaining figure is clamped to 0.
	 */
	private void updataUi() {
		if (points.size() >= 2) {
			this.tvMillageValue = (float) (this.tvMillageValue + DistanceUtil.getDistance(
					points.get(points.size() - 2),
					points.get(points.size() - 1)));
		}

		tvCostValue = (this.tvMillageValue / 1000) * 0.10F;
		tvSaveValue = (baofei/yearOfday)-tvCostValue;
		tvSaveValue = tvSaveValue > 0 ? tvSaveValue : 0;
		tvMillage.setText(df0.format(tvMillageValue / 1000));
		tvCost.setText(df1.format(tvCostValue));
		tvSave.setText(df1.format(tvSaveValue));
	}

	/**
	 * Place picking needs the city from reverse geocoding; its result arrives in onActivityResult
	 * with ACTION_INPUT_PLACE.
	 */
	InfoWindow.OnInfoWindowClickListener myOnInfoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick() {
			if (MainApplication.currentCity == null) {
				displayToast(getString(R.string.visitor_get_city_info));
				return;
			}
			exceptionCount = 0;
			Intent setIntent = new Intent(VisitorActivity.this,
					VisitorPlaceActivity.class);
			UITool.openWindowForResultrightin(VisitorActivity.this, setIntent,
					ACTION_INPUT_PLACE);
		}
	};
	private View myInfoWindow;
	private Drawable arrow;

	private InfoWindow mInfoWindow;

	/**
	 * 显示预估多少等待
	 * 
	 * @param ll
	 */
	private void showEstimateInfoWindow(LatLng ll) {
		// The tip view is built once and reused; a new InfoWindow is created each time at ll,
		// shifted by -45.
		if (myInfoWindow == null) {
			TextView tvTip = new TextView(this);
			tvTip.setTextColor(Color.WHITE);
			tvTip.setText("预估里程保费");
			tvTip.setCompoundDrawables(null, null, arrow, null);
			tvTip.setGravity(Gravity.CENTER);
			tvTip.setBackgroundResource(R.drawable.try_map_bg);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 55);
			tvTip.setLayoutParams(lp);
			myInfoWindow = tvTip;
		}
		mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(myInfoWindow), ll, -45,
				myOnInfoWindowClickListener);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Takes the distance in kilometres and maps it to a base level, then zooms to base + 4. For
	 * example, 3 km gives 12 -> 16, and 500 km or more gives 4 -> 8, the furthest out.
	 */
	private void endZoom(float kilometer) {
		int zoom = 4;
		// Each test uses <, so a boundary value falls into the next band: exactly 1 km skips 14,
		// gets 13 and zooms to 17.
		if (kilometer < 0.01)
			zoom = 20;
		else if (kilometer < 0.02)
			zoom = 19;
		else if (kilometer < 0.05)
			zoom = 18;
		else if (kilometer < 0.1)
			zoom = 17;
		else if (kilometer < 0.2)
			zoom = 16;
		else if (kilometer < 0.5)
			zoom = 15;
		else if (kilometer < 1f)
			zoom = 14;
		else if (kilometer < 2)
			zoom = 13;
		else if (kilometer < 5)
			zoom = 12;
		else if (kilometer < 10)
			zoom = 11;
		else if (kilometer < 20)
			zoom = 10;
		else if (kilometer < 25)
			zoom = 9;
		else if (kilometer < 50)
			zoom = 8;
		else if (kilometer < 100)
			zoom = 7;
		else if (kilometer < 200)
			zoom = 6;
		else if (kilometer < 500)
			zoom = 5;
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom + 4),
				1200);
	}

	public void drawStart() {
		// Marks the start at lastPoint; nothing is drawn before the first fix.
		if (mBaiduMap != null&&lastPoint!=null) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.try_input_location);
			OverlayOptions option = new MarkerOptions().position(lastPoint)
					.icon(bitmap);
			mBaiduMap.addOverlay(option);
		}
	}

	private void drawEnd() {
		// Marks the last recorded point; with an empty track no marker is drawn.
		if (mBaiduMap != null && points.size() > 0) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.try_input_location);
			OverlayOptions option = new MarkerOptions().position(
					points.get(points.size() - 1)).icon(bitmap);
			mBaiduMap.addOverlay(option);
		}
	}

	private void initGPS() {
		// 检查设备是否已开启GPS设备
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; if it is off, a dialog offers the system location
		// settings.
		if (!locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					VisitorActivity.this);
			dialog.setMessage(getString(R.string.visitor_err2));

			dialog.setPositiveButton(getString(R.string.ok),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// Request code 0 is not handled in onActivityResult, so returning from
							// settings does nothing there.
							startActivityForResult(intent, 0);
						}
					});

			dialog.setNeutralButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed pickers are ignored, and the loading dialog is never shown for them.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}

		switch (requestCode) {
		case ACTION_INPUT_PLACE:
			// The loading dialog stays up until onGetDrivingRouteResult dismisses it.
			myDialog.show();

			String startPlace = intent.getStringExtra("intent_start_place");
			String endPlace = intent.getStringExtra("intent_end_place");
			// "local_address" selects the current position lastPoint; otherwise the static
			// START_LOCAL or END_LOCAL from InputPlaceActivity is used.
			if("local_address".equals(startPlace)){
				stNode = PlanNode.withLocation(lastPoint);
			}else{
				stNode = PlanNode.withLocation(InputPlaceActivity.START_LOCAL);
			}
			if("local_address".equals(endPlace)){
				enNode = PlanNode.withLocation(lastPoint);
			}else{
				enNode = PlanNode.withLocation(InputPlaceActivity.END_LOCAL);
			}
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
			break;
		}
	}
	
	
	private final class MySensorListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float direction = event.values[0];
			// Only heading changes above 20 degrees are applied: 10 to 25 is skipped, 10 to 35 is
			// applied. The difference is not wrapped, so 355 to 5 counts as 350.
			if (Math.abs(direction - lastValue) > 20
					&& mBaiduMap != null && mBaiduMap.getLocationData() != null) {
				lastValue = direction;
				MyLocationData locData = mBaiduMap.getLocationData();
				MyLocationData newlocData = new MyLocationData.Builder()
						.accuracy(locData.accuracy).direction(direction)
						.latitude(locData.latitude)
						.longitude(locData.longitude).build();
				mBaiduMap.setMyLocationData(newlocData);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is nulled in onDestroy, so fixes arriving after destruction are ignored
			// here.
			if (location == null || mMapView == null) {
				return;
			}
			LatLng point;
			point = new LatLng(location.getLatitude(), location.getLongitude());
			// The first fix is used even if it fails the accuracy filter below, so start becomes
			// possible at once.
			if (isFirstLoc) {
				isFirstLoc = false;
				lastPoint = point;
				showEstimateInfoWindow(point);
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(0)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				mBaiduMap.animateMapStatus(u);
				// The zoom to 17 is posted 1000 ms after the centring animation is started.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(action_init_zoom);
					}
				}, 1000);
				// Fills MainApplication.currentCity, which the tip click requires.
				mGeoCoder
				.reverseGeoCode((new ReverseGeoCodeOption())
						.location(point));
			}
			// Fixes with fewer than 4 satellites or a radius above 32 are dropped before they can
			// move the marker or the track.
			if (location.getSatelliteNumber() < 4
					|| location.getRadius() > 32) {
				return;
			}
			/**
			 * 比较预定的间隔距离 * 间隔大于8才放入
			 */
			if (points != null && points.size() > 0) {
				LatLng lastLatLng = points.get(points.size() - 1);
				if (DistanceUtil.getDistance(lastLatLng, point) < 8) {
					return;
				}
			}
			// While idle, the tip follows each accepted fix.
			if(!isTrySrtart){
				showEstimateInfoWindow(point);
			}
			// Keeps the heading last set by the sensor listener, replacing only position and
			// accuracy.
			if (mBaiduMap.getLocationData() != null) {
				MyLocationData locData = mBaiduMap.getLocationData();
				MyLocationData newlocData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(locData.direction)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(newlocData);
			} else {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(0)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
			}

			lastPoint = point;

			// Only during a trial is the fix appended, priced and drawn.
			if (isTrySrtart) {
				points.add(point);
				updataUi();
				if (points.size() >= 2) {
					OverlayOptions ooPolyline = new PolylineOptions().width(10)
							.color(0xFF31BC34).points(points);
					// The whole track is added as one new polyline and the previous one removed,
					// so a single track line stays on the map.
					Polyline temp = (Polyline) mBaiduMap.addOverlay(ooPolyline);
					if (mPolyline != null) {
						mPolyline.remove();
					}
					mPolyline = temp;
				}
				// 获取当前城市
				if (MainApplication.currentCity == null) {
					// 反地理编码查询经纬度坐标对应的地址信息
					mGeoCoder
							.reverseGeoCode((new ReverseGeoCodeOption())
									.location(point));
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 反地理编码查询
	 */
	public class MyGetGeoCoderListenner implements OnGetGeoCoderResultListener {
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				displayToast("抱歉，未找到结果");
				return;
			}
			// Stored in the static MainApplication.currentCity, which gates the tip click.
			MainApplication.currentCity = result.getAddressDetail().city;
		}
	}

	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);

		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// Returns null unless useDefaultIcon is set.
			return useDefaultIcon ? BitmapDescriptorFactory
					.fromResource(R.drawable.icon_st) : null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return useDefaultIcon ? BitmapDescriptorFactory
					.fromResource(R.drawable.icon_en) : null;
		}
	}

	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// The loading dialog from onActivityResult is dismissed whatever the outcome.
			if (myDialog != null && myDialog.isShowing())
				myDialog.dismiss();
			if (result == null) {
				displayToast(getString(R.string.visitor_err3));
				return;
			}
			// 地址有歧义时不处理
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Only the first route line is used. Its distance in metres and duration in
				// seconds go into the same fields as a tracked trip.
				route = result.getRouteLines().get(0);
				int distance = route.getDistance();
				int duration = route.getDuration();
				mBaiduMap.clear();
				MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
						mBaiduMap);
				// The overlay handles marker clicks on the map.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

				tvMillageValue = distance;
				tvCostValue = (tvMillageValue / 1000) * 0.10F;
				tvSaveValue = (baofei/yearOfday)-tvCostValue;
				tvSaveValue = tvSaveValue > 0 ? tvSaveValue : 0;

				time = duration;
				tvMillage.setText(df0.format(tvMillageValue / 1000));
				tvCost.setText(df1.format(tvCostValue));
				tvSave.setText(df1.format(tvSaveValue));

				// ui
				llStart.setVisibility(View.GONE);
				llEnd.setVisibility(View.VISIBLE);
				tvEnd.setVisibility(View.GONE);
				tvRestart.setVisibility(View.VISIBLE);
				tvShare.setVisibility(View.VISIBLE);
				// A single display of the route duration, with no timer running: 1500 s shows as
				// 25'00''.
				handler.sendEmptyMessage(action_record_time);
			} else {
				displayToast(getString(R.string.visitor_err3));
			}
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case action_record_time:
				// Minutes are not capped at 59 or two digits: 75 s gives 01'15'' and 6000 s gives
				// 100'00''.
				String fen = ""+(int)(time / 60);
				String miao = ""+ time % 60;
				while (fen.length() < 2) {
					fen = "0" + fen;
				}
				while (miao.length() < 2) {
					miao = "0" + miao;
				}
				tvTime.setText(fen + "'" + miao + "''");
				break;
			case action_init_zoom:
				if (mBaiduMap != null)
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17),
							1200);
				break;
			case action_end_zoom:
				if (mBaiduMap != null) {
					if(points.size()>0){
						// The centre is the plain average of every track point's latitude and
						// longitude.
						double lats = 0, lons = 0;
						for(LatLng point : points){
							lats+=point.latitude;
							lons+=point.longitude;
						}
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lats/points.size(), lons/points.size())));
					}
					endZoom(tvMillageValue / 1000);
				}

				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the exit button, the back key is refused while a trial is running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key during a trial, so the activity stays open.
			if (isTrySrtart) {
				displayToast(getString(R.string.visitor_running));
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("试玩页面");
		super.onPause();
		mMapView.onPause();
		// Stops heading updates while the screen is not visible.
		mySensorManager.unregisterListener(mySensorlistener, mySensor);
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The location client is stopped and any running timer is cancelled, so neither posts
		// updates after destruction.
		mLocClient.stop();
		// 试用中被销毁时停掉计时器
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		mGeoCoder.destroy();
		mMapView.onDestroy();
		mMapView = null;
		points.clear();
		// onReceiveLocation checks points for null, and mMapView null above makes it return before
		// that check.
		points = null;
		super.onDestroy();
	}
}
