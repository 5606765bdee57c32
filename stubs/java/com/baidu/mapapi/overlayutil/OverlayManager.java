/* Stand-in for the Baidu map demo's OverlayManager (shipped as source with the SDK demos): adds a group of
   overlays to a map and moves the map's centre to them. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap mBaiduMap;
	private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 要加到地图上的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * The demo's OverlayManager first removes the overlays it added before, but here a second call
	 * adds the whole set again on top.
	 */
	public final void addToMap() {
		for (OverlayOptions option : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	// 中心移到覆盖物范围中央（替身不保留缩放级别）
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (Overlay overlay : mOverlayList) {
			List<LatLng> points = new ArrayList<LatLng>();
			if (overlay instanceof Marker) {
				points.add(((Marker) overlay).getPosition());
			} else if (overlay instanceof Polyline) {
				points.addAll(((Polyline) overlay).getPoints());
			}
			for (LatLng p : points) {
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLng = Math.min(minLng, p.longitude);
				maxLng = Math.max(maxLng, p.longitude);
			}
		}
		if (minLat > maxLat) {
			return;
		}
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
				new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
	}
}
