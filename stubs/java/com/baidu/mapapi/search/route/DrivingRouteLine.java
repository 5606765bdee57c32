/* Stand-in for the Baidu search SDK's DrivingRouteLine: one route with its distance, duration and points. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {

	private final int distance;
	private final int duration;
	private final List<LatLng> points;

	DrivingRouteLine(int distance, int duration, List<LatLng> points) {
		this.distance = distance;
		this.duration = duration;
		this.points = points;
	}

	/** 米 */
	public int getDistance() {
		return distance;
	}

	/** 秒 */
	public int getDuration() {
		return duration;
	}

	/** 路线经过的点，起点在前 */
	public List<LatLng> getPoints() {
		return points;
	}
}
