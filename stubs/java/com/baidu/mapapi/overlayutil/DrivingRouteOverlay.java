/* Stand-in for the Baidu map demo's DrivingRouteOverlay (shipped as source with the SDK demos): draws a
   driving route as a polyline with start and end markers. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	// 路线的点：起点在前，终点在后（替身路线至少两点）
	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<LatLng> points = mRouteLine.getPoints();
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		options.add(new PolylineOptions().points(points));
		options.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()));
		options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker()));
		return options;
	}

	/** 起点图标，null 表示不指定 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标，null 表示不指定 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
