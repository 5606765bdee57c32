/* Stand-in for the Baidu Location SDK's LocationClient: a device stand-in. Once started it delivers the
   fixes of the track set with setTrack or added with addFix (lat,lng in bd09ll) on the main looper, the first
   at once and then one per scan span, and nothing while no new fix has come; with no track it delivers nothing. */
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
			double[] point = null;
			synchronized (LocationClient.class) {
				if (!started) {
					return;
				}
				if (sNext < sTrack.size()) {
					point = sTrack.get(sNext++);
				}
			}
			if (point != null) {
				BDLocation location = new BDLocation(point[0], point[1]);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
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

	/** 启动器用：设备又得到一个定位点（bd09ll），接在轨迹后面 */
	public static synchronized void addFix(double lat, double lng) {
		sTrack.add(new double[] {lat, lng});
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
