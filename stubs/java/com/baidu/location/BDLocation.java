/* Stand-in for the Baidu Location SDK's BDLocation: one fix of the stand-in device (a good GPS fix). */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径（米） */
	public float getRadius() {
		return 10f;
	}

	public int getSatelliteNumber() {
		return 8;
	}
}
