/* Stand-in for the Baidu map demo's OverlayManager (shipped as source with the SDK demos): adds a group of
   overlays to a map, removes them, and zooms the map to show them. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected BaiduMap mBaiduMap;
	private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 要加到地图上的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				mOverlayList.add(mBaiduMap.addOverlay(option));
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	// 中心移到覆盖物范围中央，级别按范围大小选
	public void zoomToSpan() {
		if (mBaiduMap == null || mOverlayList.isEmpty()) {
			return;
		}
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
		double span = DistanceUtil.getDistance(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
		// 约每级缩放一半：21 级约 50 米
		float zoom = (float) Math.floor(21 - Math.log(Math.max(span, 50) / 50) / Math.log(2));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
	}
}
