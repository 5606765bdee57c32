/* Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of centre (a zoom alone changes nothing the
   stand-in keeps). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target; // null: 不改中心

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
