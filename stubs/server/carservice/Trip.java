/* Part of the stand-in for the app's backend (carservice): one trip of a user's car, with its WGS84 track. */
package carservice;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/** 一次行程：时间、地址、里程、费用、节省、GPS 点（WGS84），以及驾驶评级用的事件次数 */
public class Trip {

	/** 一个 GPS 点 */
	public static class Point {
		public final double lat;
		public final double lon;
		public final LocalDateTime time;

		Point(double lat, double lon, LocalDateTime time) {
			this.lat = lat;
			this.lon = lon;
			this.time = time;
		}
	}

	public final long id;
	public final LocalDateTime start;
	public final LocalDateTime end;
	public final String startAddress;
	public final String endAddress;
	public final double mileage;
	public final double cost;
	public final double costSaving;
	public final List<Point> points = new ArrayList<>();
	/** 急加速、急刹车、急转弯次数，最高车速 km/h */
	public int speedups, brakes, turns, maxSpeed;

	public Trip(long id, LocalDateTime start, int minutes, double[] from, String fromAddress, double[] to,
			String toAddress, double mileage, double costPerKm, double savingPerKm) {
		this.id = id;
		this.start = start;
		this.end = start.plusMinutes(minutes);
		this.startAddress = fromAddress;
		this.endAddress = toAddress;
		this.mileage = mileage;
		this.cost = round1(mileage * costPerKm);
		this.costSaving = round1(mileage * savingPerKm);
		// 起点到终点每分钟一个点，中间略微弯曲
		int n = Math.max(4, Math.min(minutes, 60));
		for (int i = 0; i <= n; i++) {
			double t = (double) i / n;
			double bend = Math.sin(Math.PI * t) * 0.08 * Math.hypot(to[0] - from[0], to[1] - from[1]);
			double lat = from[0] + (to[0] - from[0]) * t + bend;
			double lon = from[1] + (to[1] - from[1]) * t - bend;
			points.add(new Point(round6(lat), round6(lon), start.plusSeconds((long) (minutes * 60L * t))));
		}
	}

	/** 行驶时长（秒） */
	public int duration() {
		return (int) java.time.Duration.between(start, end).getSeconds();
	}

	public Point lastPoint() {
		return points.get(points.size() - 1);
	}

	static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	private static double round6(double v) {
		return Math.round(v * 1e6) / 1e6;
	}
}
