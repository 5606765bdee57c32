/* Part of the stand-in for the app's backend (carservice): the upgrade/ endpoint (version check and the APK file). */
package carservice;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** 版本检查：和 Store 里的最新版本比较，给出安装包地址 */
public class UpgradeApi {

	public void register(CarServer server) {
		server.route("upgrade/queryAndroid", this::queryAndroid);
	}

	/** {clientVersion "v1.0.1", selectedPlatform "2"} → QueryAndroid */
	private JsonObject queryAndroid(Call c) throws IOException {
		Store store = CarServer.store();
		String latest = store.latestVersion;
		boolean newer = compare(latest, c.str("clientVersion")) > 0;
		JsonObject r = c.ok();
		r.addProperty("hasUpgradeVersion", newer ? "1" : "0");
		r.addProperty("isForcedUpgrade", newer && store.forcedUpgrade ? "1" : "0");
		r.addProperty("latestVersion", latest);
		r.addProperty("uptodateCxt", store.upgradeText);
		r.addProperty("upgradePKG", apkUrl(store, latest));
		return r;
	}

	/** 每个版本一个安装包文件，第一次问到时生成 */
	private static String apkUrl(Store store, String version) throws IOException {
		Map<String, String> apks = store.state("upgrade.apk", HashMap::new);
		String url = apks.get(version);
		if (url == null) {
			url = store.saveFile(apk(version), "apk");
			apks.put(version, url);
		}
		return url;
	}

	/** 一个小 zip 充当安装包 */
	private static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write("Manifest-Version: 1.0\r\n".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write(("lichengbao " + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** 比较 "v1.0.2" 和 "1.0.1" 这样的版本号（开头的 v 可有可无）；null 当作最旧 */
	static int compare(String a, String b) {
		int[] x = numbers(a);
		int[] y = numbers(b);
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? x[i] : 0;
			int q = i < y.length ? y[i] : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}

	private static int[] numbers(String v) {
		if (v == null) return new int[0];
		v = v.trim();
		if (v.startsWith("v") || v.startsWith("V")) v = v.substring(1);
		String[] parts = v.split("\\.");
		int[] n = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String digits = parts[i].replaceAll("^(\\d*).*$", "$1");
			n[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
		}
		return n;
	}
}
