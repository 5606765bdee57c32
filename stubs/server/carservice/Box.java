/* Part of the stand-in for the app's backend (carservice): one car box (device) with its GPS fixes and vibration events. */
package carservice;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/** 车载盒子：SN、绑定的用户、在线状态、定位（WGS84）和震动事件（都按时间从旧到新） */
public class Box {

	/** 一次定位 */
	public static class Fix {
		public final double lat, lon;
		public final LocalDateTime time;
		public final String address;

		public Fix(double lat, double lon, LocalDateTime time, String address) {
			this.lat = lat;
			this.lon = lon;
			this.time = time;
			this.address = address;
		}
	}

	/** 一次震动 */
	public static class Shake {
		public final LocalDateTime time;
		public final String address;

		public Shake(LocalDateTime time, String address) {
			this.time = time;
			this.address = address;
		}
	}

	public final String sn;
	/** 绑定的用户；未绑定为 null */
	public String userId;
	public boolean online = true;
	/** 激活时填的车主姓名 */
	public String holderName = "";
	public final List<Fix> fixes = new ArrayList<>();
	public final List<Shake> shakes = new ArrayList<>();

	public Box(String sn) {
		this.sn = sn;
	}

	/** 测试用：盒子上报一个新位置 */
	public Fix addFix(double lat, double lon, String address) {
		Fix f = new Fix(lat, lon, LocalDateTime.now(), address);
		fixes.add(f);
		return f;
	}

	/** 测试用：盒子上报一次震动（在最新位置） */
	public Shake addShake(String address) {
		Shake s = new Shake(LocalDateTime.now(), address);
		shakes.add(s);
		return s;
	}

	public Fix lastFix() {
		return fixes.isEmpty() ? null : fixes.get(fixes.size() - 1);
	}
}
