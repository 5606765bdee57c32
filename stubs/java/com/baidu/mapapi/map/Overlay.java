/* Stand-in for the Baidu Map SDK's Overlay: something on the map that can be removed. */
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap map; // 所在地图，移除后为 null

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
