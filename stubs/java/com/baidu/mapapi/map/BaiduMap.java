/* Stand-in for the Baidu Map SDK's BaiduMap: keeps overlays, info window, map status, my-location data and listeners as plain state. */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationConfiguration locationConfiguration;
	private MyLocationData locationData;
	private InfoWindow infoWindow;
	private View infoView;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.apply(mapStatus);
	}

	// 无动画：立即生效
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfiguration;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
	}

	/** 测试用：当前地图上的覆盖物 */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	// 清空覆盖物和信息窗
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		hideInfoWindow();
	}

	// 信息窗的 View 放进 MapView 中，点击时回调 onInfoWindowClick
	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		View view = window.getBitmapDescriptor() == null ? null : window.getBitmapDescriptor().getView();
		if (view != null && mapView != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (window.getListener() != null) {
						window.getListener().onInfoWindowClick();
					}
				}
			});
			mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			infoView = view;
		}
	}

	public void hideInfoWindow() {
		if (infoView != null && mapView != null) {
			mapView.removeView(infoView);
		}
		infoView = null;
		infoWindow = null;
	}

	/** 测试用：正在显示的信息窗，没有时为 null */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}
}
