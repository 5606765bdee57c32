/*
 * Shows the car's vibration status and last known position on a Baidu map, loaded from the server
 * for the cached login token. onCreate binds the views and map, then posts a condition request.
 * Its handler sets the status icons and texts, places the car on the map and records whether the
 * device is activated. The locate button sends a separate location request only after such a
 * reply, and that reply re-centres the map. Both replies convert GPS coordinates into the map's
 * coordinate type through one shared converter, and they share currentLatLng and the single info
 * window.
 */
package com.dalritix.lichengbao.core.carcondition.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.core.carcondition.model.ConditionData;
import com.dalritix.lichengbao.core.carcondition.model.LocationData;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionActivity extends BaseActivity implements View.OnClickListener {

	TextView titleView;
	ImageView backButton;
	MapView mapView;
	BaiduMap baiduMap;
	/**
	 * Holds the last converted position. It is written by both the condition reply and the
	 * location reply and stays null until one of them succeeds.
	 */
	LatLng currentLatLng = null;
	/**
	 * One converter is reused for every conversion. from and coord are set again before each
	 * convert, so calls never depend on earlier settings.
	 */
	CoordinateConverter converter = new CoordinateConverter();
	View infoView;
	InfoWindow infoWindow;
	/**
	 * Created with the activity on the main thread, so the delayed zoom message is handled on that
	 * thread.
	 */
	ZoomHandler zoomHandler = new ZoomHandler();
	Dialog loadingDialog;
	ImageView localButton;
	ImageView conditionIcon;
	ImageView transactionIcon;
	ImageView activeIcon;
	TextView shakeTime;
	TextView shakeAddress;
	TextView shakeResult;
	TextView topTitle;
	RelativeLayout conditionLayout;
	LoginData loginData;
	/**
	 * Starts false and becomes true only when a condition reply has status 1. Until the first
	 * reply arrives, the locate button only shows the not-activated toast.
	 */
	boolean deviceActivated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condition);
		initViews();
		// The request needs loginData and loadingDialog, which are set in initViews, so the order
		// here matters.
		requestCondition();
	}

	private void initViews() {
		loadingDialog = getLoadingDialog(this, "数据加载中...", true);
		// The token for both requests comes from this cached login object.
		loginData = (LoginData) getmCache().getAsObject("login_data");
		titleView = (TextView) findViewById(R.id.tv_title_name);
		topTitle = (TextView) findViewById(R.id.tv_top_title);
		backButton = (ImageView) findViewById(R.id.img_left_back);
		conditionLayout = (RelativeLayout) findViewById(R.id.rl_condition);
		conditionIcon = (ImageView) findViewById(R.id.img_condition);
		transactionIcon = (ImageView) findViewById(R.id.img_transaction);
		activeIcon = (ImageView) findViewById(R.id.img_active);
		shakeResult = (TextView) findViewById(R.id.tv_shake_result);
		shakeTime = (TextView) findViewById(R.id.tv_shake_time);
		shakeAddress = (TextView) findViewById(R.id.tv_shake_address);
		titleView.setText("车况");
		conditionLayout.setOnClickListener(new ConditionLayoutClickListener(this));
		backButton.setOnClickListener(new ConditionBackClickListener(this));
		
		mapView = (MapView) findViewById(R.id.map_condition);
		localButton = (ImageView) findViewById(R.id.map_local);
		mapView.showZoomControls(false);// 不显示控件
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		// Starts at a country-wide zoom level of 5. showLocation later zooms in to 17 once a
		// position is known.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(5));
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.try_input_location);
		// NORMAL mode with direction display off. The car's position is drawn with the given
		// drawable.
		MyLocationConfiguration configuration = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, false, descriptor);
		baiduMap.setMyLocationConfigeration(configuration);
		localButton.setOnClickListener(this);
	}

	class ZoomHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(17f);
				baiduMap.animateMapStatus(update, 1200);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Only the locate button is registered with this listener. The activation check keeps
		// location requests from being sent for a device the server reported as not activated.
		if (view.getId() == localButton.getId()) {
			if (deviceActivated) {
				requestLocation();
			} else {
				displayToast("您的设备尚未激活");
			}
		}
	}

	private void requestLocation() {
		loadingDialog.show();
		// The request body is a JSON object with effect 1 and the login token, sent as the form
		// field "json".
		JSONObject json = new JSONObject();
		try {
			json.put("effect", 1);
			json.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", json.toString());
		NetClient.post(Constants.CURRENT_LOCATION, params, new LocationResponseHandler());
	}
	
	private void requestCondition() {
		// The dialog is dismissed in both the success and the failure callbacks of the handler.
		loadingDialog.show();
		JSONObject json = new JSONObject();
		try {
			json.put("effect", 1);
			json.put("token",loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", json.toString());
		NetClient.post(Constants.CAR_CONDITION, params, new ConditionResponseHandler());
	}

	class ConditionResponseHandler extends CustomHttpResponseHandler<ConditionData>{

		@Override
		public void onSuccess(int statusCode, Header[] headers, ConditionData object) {
			onConditionResult(statusCode, headers, object);
		}

		@Override
		public ConditionData parseJson(String content) {
			return parseCondition(content);
		}
		
		/**
		 * Status 1 shows the vibration block and the map position. Any other status shows the
		 * server's error message. Only error code "104" also switches the screen into the
		 * not-activated layout, with the hint icon and gray text and without time or address.
		 * Other error codes leave the views as they are.
		 */
		public void onConditionResult(int statusCode, Header[] headers, ConditionData conditionData) {
			
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (conditionData.status == 1) {
				deviceActivated = true;
				showShakeStatus(conditionData);
				showLocation(conditionData);
			} else {
				displayToast(conditionData.errormsg);
				//104 是设备未激活的情况
				if ("104".equals(conditionData.errorcode)) {
					deviceActivated = false;
					transactionIcon.setVisibility(View.GONE);
					conditionIcon.setVisibility(View.GONE);
					activeIcon.setVisibility(View.VISIBLE);
					topTitle.setText("车辆震动监控未开启");
					shakeResult.setText("请激活设备");
					shakeResult.setTextColor(getResources().getColor(R.color.common_tv_gray));
					shakeTime.setVisibility(View.GONE);
					shakeAddress.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String content) {

			// The try keeps a failure in dismissing or toasting from escaping the callback.
			try {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				displayToast(R.string.network_anomalies);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns null when the body is not valid JSON for ConditionData.
		 */
		public ConditionData parseCondition(String content) {

			ConditionData conditionData = null;
			try {
				conditionData = new Gson().fromJson(content, ConditionData.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return conditionData;
		}
	}
	
	/**
	 * 显示震动的信息
	 * @param conditionData
	 */
	private void showShakeStatus(ConditionData conditionData) {
		// The car counts as undisturbed only when both the shake address and the shake time are
		// empty. If either one is present, the alert layout is shown with both fields.
		if (TextUtils.isEmpty(conditionData.shakeAddress) && TextUtils.isEmpty(conditionData.shakeTime)) {
			transactionIcon.setVisibility(View.GONE);
			conditionIcon.setVisibility(View.VISIBLE);
			activeIcon.setVisibility(View.GONE);
			((AnimationDrawable) conditionIcon.getDrawable()).start();
			shakeResult.setText("目前车辆尚未发生震动");
			shakeResult.setTextColor(getResources().getColor(R.color.common_tv_gray));
			shakeTime.setVisibility(View.GONE);
			shakeAddress.setVisibility(View.GONE);
		} else {
			transactionIcon.setVisibility(View.VISIBLE);
			conditionIcon.setVisibility(View.GONE);
			activeIcon.setVisibility(View.GONE);
			((AnimationDrawable) transactionIcon.getDrawable()).start();
			shakeTime.setVisibility(View.VISIBLE);
			shakeAddress.setVisibility(View.VISIBLE);
			shakeResult.setText("您的车辆发生异动");
			shakeResult.setTextColor(getResources().getColor(R.color.common_orange));
			shakeTime.setText("时间："+conditionData.shakeTime);
			shakeAddress.setText("地址："+conditionData.shakeAddress);
		}
	}
	
	/**
	 * 显示位置信息
	 * @param conditionData
	 */
	private void showLocation(ConditionData conditionData) {
		try {
			System.err.println("currentX="+conditionData.latitude);
			System.err.println("currentY="+conditionData.longitude);
			// The server sends raw GPS latitude and longitude as strings. They are converted to
			// the map's coordinate type before being drawn. A null or non-numeric value makes
			// Double.valueOf throw, and then only a toast is shown and the map stays where it was.
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(new LatLng(Double.valueOf(conditionData.latitude), Double.valueOf(conditionData.longitude)));
			currentLatLng = converter.convert();
		} catch (Exception e) {
			e.printStackTrace();
			displayToast("GPS 坐标异常！");
			return;
		}
		// The info window is placed first, then the location marker. The map is centred without
		// animation, and the zoom comes one second later through zoomHandler.
		showInfoWindow(currentLatLng, conditionData.currentAddress);
		MyLocationData locationData = new MyLocationData.Builder()
				.accuracy(20.0f).direction(0f)
				.latitude(currentLatLng.latitude)
				.longitude(currentLatLng.longitude).build();
		// Accuracy 20 and direction 0 are fixed values, not taken from the reply.
		baiduMap.setMyLocationData(locationData);
		MapStatusUpdate update = MapStatusUpdateFactory
				.newLatLng(currentLatLng);
		baiduMap.setMapStatus(update);
		zoomHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	private void showInfoWindow(LatLng latLng, String address) {
		// The info view is built once and reused; each call sets the address and renders it into a
		// new bitmap descriptor.
		if (infoView == null) {
			TextView textView = new TextView(this);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.try_map_bg);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			infoView = textView;
		}
		((TextView) infoView).setText(address);
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(infoView);
		// The window is drawn 40 pixels above the point, so the label sits over the location
		// marker.
		infoWindow = new InfoWindow(descriptor, latLng, -40, null);
		baiduMap.showInfoWindow(infoWindow);
	}

	class LocationResponseHandler extends CustomHttpResponseHandler<LocationData>{

		@Override
		public void onSuccess(int statusCode, Header[] headers, LocationData object) {
			onLocationResult(statusCode, headers, object);
		}

		@Override
		public LocationData parseJson(String content) {
			return parseLocation(content);
		}
		
		public void onLocationResult(int statusCode, Header[] headers, LocationData locationData) {
			
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Unlike showLocation, this path only moves the info window and pans with animation;
			// it does not update the location marker or the zoom. The conversion is repeated here
			// with the shared converter.
			if (locationData.status == 1) {
				try {
					converter.from(CoordinateConverter.CoordType.GPS);
					converter.coord(new LatLng(Double.valueOf(locationData.latitude), Double.valueOf(locationData.longitude)));
					currentLatLng = converter.convert();
					showInfoWindow(currentLatLng, locationData.currentAddress);
				} catch (Exception e) {
					e.printStackTrace();
					displayToast("GPS 坐标异常！");
					return;
				}
				MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLng(currentLatLng);
				baiduMap.animateMapStatus(update);
			} else {
				displayToast(locationData.errormsg);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String content) {

			try {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				displayToast(R.string.network_anomalies);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns null when the body is not valid JSON for LocationData.
		 */
		public LocationData parseLocation(String content) {

			LocationData locationData = null;
			try {
				locationData = new Gson().fromJson(content, LocationData.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			return locationData;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("车况详情");//页面统计
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("车况详情");//页面统计
		super.onPause();
		// The MapView lifecycle calls follow the activity's, so the map pauses and resumes with
		// the screen.
		mapView.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location layer is turned off before the MapView is destroyed. The field is then
		// cleared so the destroyed view is not reused.
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
	}
}
