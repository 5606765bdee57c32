/* Stand-in for the Baidu Map SDK's PolylineOptions. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

	private List<LatLng> points = Collections.emptyList();

	// 替身不画线：宽度和颜色不保留
	public PolylineOptions width(int width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	// 复制一份：调用方之后还会往自己的列表里加点
	public PolylineOptions points(List<LatLng> points) {
		// Accepts a list of any size, while the Baidu SDK rejects fewer than two points.
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Polyline(points);
	}
}
