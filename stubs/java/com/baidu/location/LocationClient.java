/* Stand-in for the Baidu Location SDK's LocationClient: a device stand-in. Once started it delivers the
   fixes of the track set with setTrack (lat,lng in bd09ll) on the main looper, the first at once and then one
   per scan span, and nothing after the track's last point; with no track it delivers nothing. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static List<double[]> sTrack = new ArrayList<double[]>();
	private static int sNext; // 设备在轨迹上的下一个点，停止后再启动时接着走

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			double[] point;
			synchronized (LocationClient.class) {
				if (!started || sNext >= sTrack.size()) {
					return;
				}
				point = sTrack.get(sNext++);
			}
			BDLocation location = new BDLocation(point[0], point[1]);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/** 测试用：设备要走的轨迹，每点 {lat, lng}（bd09ll），从头开始 */
	public static synchronized void setTrack(List<double[]> track) {
		sTrack = track == null ? new ArrayList<double[]>() : new ArrayList<double[]>(track);
		sNext = 0;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}
}
