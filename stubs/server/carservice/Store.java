/* Part of the stand-in for the app's backend (carservice): all server state, in memory, loaded from seed.json. */
package carservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * 服务端的全部状态。reset() 从 carservice/seed.json 重新开始（测试用）。
 * 所有方法都在本对象上同步；接口处理时 CarServer 也持有这把锁。
 */
public class Store {

	public static final String SEED = "carservice/seed.json";

	/** 账号（以手机号为键） */
	public static class Account {
		public final String userId;
		public final String mobile;
		public String password;
		public String nickName = "";
		public String headPic = "";

		Account(String userId, String mobile, String password) {
			this.userId = userId;
			this.mobile = mobile;
			this.password = password;
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	private JsonObject seed;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> tokens = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Map<String, Object>> sessions = new HashMap<>();
	private final Map<String, Object> states = new HashMap<>();
	private long nextUserId;

	/** 版本信息（upgrade/queryAndroid），测试可直接改 */
	public String latestVersion;
	public boolean forcedUpgrade;
	public String upgradeText;

	Store() {
		reset();
	}

	/** 丢掉一切，从种子数据重新开始 */
	public synchronized void reset() {
		InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED);
		if (in == null) {
			throw new IllegalStateException(SEED + " is not on the class path");
		}
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
		accounts.clear();
		tokens.clear();
		files.clear();
		sessions.clear();
		states.clear();
		nextUserId = 10001;
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			Account a = new Account(u.get("userId").getAsString(), u.get("mobile").getAsString(),
					u.get("password").getAsString());
			a.nickName = u.get("nickName").getAsString();
			accounts.put(a.mobile, a);
			nextUserId = Math.max(nextUserId, Long.parseLong(a.userId) + 1);
		}
		JsonObject v = seed.getAsJsonObject("version");
		latestVersion = v.get("latestVersion").getAsString();
		forcedUpgrade = v.get("forcedUpgrade").getAsBoolean();
		upgradeText = v.get("uptodateCxt").getAsString();
	}

	/** 种子数据（每次 reset 重新读入）；各业务区读自己的部分，要改的数据请拷到 state(...) 里 */
	public synchronized JsonObject seed() {
		return seed;
	}

	/**
	 * 业务区自己的状态对象：第一次用时由 fresh 创建，reset() 时丢弃。
	 * 例：Map<String, List<Order>> orders = store.state("orders", HashMap::new);
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T state(String key, Supplier<T> fresh) {
		Object o = states.get(key);
		if (o == null) {
			o = fresh.get();
			states.put(key, o);
		}
		return (T) o;
	}

	/* ---------- 账号与令牌 ---------- */

	public synchronized Account account(String mobile) {
		return mobile == null ? null : accounts.get(mobile);
	}

	/** 全部账号 */
	public synchronized List<Account> accounts() {
		return new ArrayList<>(accounts.values());
	}

	/** 新建账号（手机号已存在时返回 null） */
	public synchronized Account addAccount(String mobile, String password) {
		if (accounts.containsKey(mobile)) return null;
		Account a = new Account(String.valueOf(nextUserId++), mobile, password);
		accounts.put(mobile, a);
		return a;
	}

	/** 登录：发一个新令牌，注销前一直有效 */
	public synchronized String login(Account a) {
		String token = randomId(16);
		tokens.put(token, a);
		return token;
	}

	public synchronized void logout(String token) {
		if (token != null) tokens.remove(token);
	}

	/** 令牌对应的账号；无效时为 null */
	public synchronized Account accountByToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/* ---------- 文件 ---------- */

	/** 存一个文件，返回它的公开地址 .../carservice/files/<id>.<ext> */
	public synchronized String saveFile(byte[] data, String ext) {
		String name = randomId(8) + "." + ext;
		files.put(name, data);
		return CarServer.fileUrl(name);
	}

	/** 已存文件的内容（名字是地址里 files/ 之后的部分）；没有则 null */
	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	/* ---------- 会话（cookie CSSESSION） ---------- */

	synchronized Map<String, Object> session(String id) {
		return sessions.computeIfAbsent(id, k -> new HashMap<>());
	}

	static String randomId(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
