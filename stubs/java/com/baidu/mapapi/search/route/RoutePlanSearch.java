/* Stand-in for the Baidu search SDK's RoutePlanSearch: a driving route between the two nodes, its distance
   the great-circle distance times a road factor and its duration at an average speed; delivered later on
   the main looper. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;

public class RoutePlanSearch {

	private static final double ROAD_FACTOR = 1.3; // 道路距离 / 直线距离
	private static final double AVERAGE_SPEED = 40 * 1000 / 3600.0; // 米/秒，即 40 km/h

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		LatLng from = option.from == null ? null : option.from.getLocation();
		LatLng to = option.to == null ? null : option.to.getLocation();
		if (from == null || to == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			double distance = DistanceUtil.getDistance(from, to) * ROAD_FACTOR;
			result.getRouteLines().add(new DrivingRouteLine((int) Math.round(distance),
					(int) Math.round(distance / AVERAGE_SPEED), Arrays.asList(from, to)));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}
}
