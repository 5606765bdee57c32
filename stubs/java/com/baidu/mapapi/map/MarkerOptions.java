/* Stand-in for the Baidu Map SDK's MarkerOptions. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	// 替身不画图标
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Marker(position);
	}
}
