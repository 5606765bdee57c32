/* Stand-in for the Baidu Map SDK's BaiduMap: keeps overlays, info window, map centre and my-location data as plain state. */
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

	// 替身地图没有点击手势，不回调
	public interface OnMarkerClickListener {
	}

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404));
	private MyLocationConfiguration locationConfiguration;
	private MyLocationData locationData;
	private InfoWindow infoWindow;
	private View infoView;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapType(int type) {
	}

	// 只保留中心：替身不画地图，缩放级别无处可见
	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			mapStatus = new MapStatus(update.target);
		}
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

	/**
	 * Does nothing here, so location data is kept whether or not this was called; the Baidu SDK
	 * shows the my-location layer only once it is enabled.
	 */
	public void setMyLocationEnabled(boolean enabled) {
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
			// The view sits in the centre of the MapView, not at the InfoWindow's point and y
			// offset as in the Baidu SDK.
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
	}
}
