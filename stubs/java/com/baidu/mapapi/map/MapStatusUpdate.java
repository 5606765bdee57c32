/* Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of centre and/or zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng target; // null: 不改中心
	private final Float zoom; // null: 不改级别

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus apply(MapStatus status) {
		float z = zoom == null ? status.zoom : Math.max(3f, Math.min(21f, zoom));
		return new MapStatus(target == null ? status.target : target, z);
	}
}
