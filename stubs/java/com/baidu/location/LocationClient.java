/* Stand-in for the Baidu Location SDK's LocationClient: a device stand-in. Once started it delivers the
   fixes of a track (lat,lng in bd09ll) on the main looper, the first at once and then one per scan span,
   and nothing after the track's last point. The track comes from setTrack (tests), else from the file named
   by the system property baidu.location.track, else from the file ./baidu.location.track (lines "lat,lng");
   with no track it delivers nothing. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static List<double[]> sTrack;
	private static int sNext; // 设备在轨迹上的下一个点，停止后再启动时接着走

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			List<double[]> track = track();
			if (!started || sNext >= track.size()) {
				return;
			}
			double[] point = track.get(sNext++);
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
		sTrack = track == null ? null : new ArrayList<double[]>(track);
		sNext = 0;
	}

	private static synchronized List<double[]> track() {
		if (sTrack == null) {
			String name = System.getProperty("baidu.location.track", "baidu.location.track");
			sTrack = readTrack(new File(name));
		}
		return sTrack;
	}

	private static List<double[]> readTrack(File file) {
		List<double[]> track = new ArrayList<double[]>();
		if (!file.isFile()) {
			return track;
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s*,\\s*");
				if (parts.length >= 2 && !line.trim().startsWith("#")) {
					track.add(new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) });
				}
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}
		return track;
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
