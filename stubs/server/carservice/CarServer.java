/* Part of the stand-in for the app's backend (carservice): the HTTP server, its routes and stored files. */
package carservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 里程宝后台的替身：http://app.carservice.example/carservice/&lt;path&gt;（hosts 指向 127.0.0.1，端口 80）。
 * 每个请求都是 POST，表单字段 json（上传为 multipart），回复 JSON。GET /carservice/files/&lt;name&gt; 取回存下的文件。
 */
public class CarServer {

	public static final String HOST = "app.carservice.example";
	private static final String PREFIX = "/carservice/";
	private static final String FILES = "files/";
	private static final String SESSION_COOKIE = "CSSESSION";

	private static CarServer running;
	private static Store store;

	private final Map<String, Handler> routes = new HashMap<>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/** 启动（每个类加载器只启动一次），返回正在运行的服务 */
	public static synchronized CarServer start() {
		if (running != null) return running;
		store();
		CarServer s = new CarServer();
		s.registerAreas();
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		} catch (IOException e) {
			throw new IllegalStateException("carservice: cannot listen on port 80", e);
		}
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "carservice");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", s::serve);
		http.start();
		running = s;
		return s;
	}

	/** 各业务区的接口：一个区一个类，在这里各加一行 */
	private void registerAreas() {
		new UserApi().register(this);
		new SmsApi().register(this);
		new ProfileApi().register(this);
		new UpgradeApi().register(this);
		new HomeApi().register(this);
		new TripApi().register(this);
		new CatalogApi().register(this);
		new PurchaseApi().register(this);
		new OrderApi().register(this);
		new CouponApi().register(this);
		new PayApi().register(this);
		new DeviceApi().register(this);
		new PushApi().register(this);
	}

	/** 服务端状态（第一次访问时从种子数据载入） */
	public static synchronized Store store() {
		if (store == null) store = new Store();
		return store;
	}

	/** 对外地址，以 / 结尾：http://app.carservice.example/carservice/ */
	public static String baseUrl() {
		return "http://" + HOST + PREFIX;
	}

	/** 文件 name（存下的或 carservice/files/ 下固定的）的地址 */
	public static String fileUrl(String name) {
		return baseUrl() + FILES + name;
	}

	/** 登记一个接口，path 如 "user/login"（不带开头的 /） */
	public void route(String path, Handler handler) {
		if (routes.put(path, handler) != null) {
			throw new IllegalStateException("route registered twice: " + path);
		}
	}

	/* ---------- 请求分发 ---------- */

	private void serve(HttpExchange ex) {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
		int code = 500;
		String status = "";
		try {
			if (path.startsWith(PREFIX + FILES) && method.equals("GET")) {
				code = serveFile(ex, path.substring(PREFIX.length() + FILES.length()));
			} else if (path.startsWith(PREFIX)) {
				String route = path.substring(PREFIX.length());
				Handler h = routes.get(route);
				if (h == null) {
					code = send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + route).getBytes(StandardCharsets.UTF_8));
				} else {
					Call call = Call.read(ex, session(ex));
					JsonObject reply;
					Store st = store();
					synchronized (st) {
						reply = h.handle(call);
					}
					status = " status=" + reply.get("status");
					code = send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
				}
			} else {
				code = send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				JsonObject r = new JsonObject();
				r.addProperty("status", 0);
				r.addProperty("errormsg", "服务器内部错误");
				r.addProperty("errorcode", "500");
				code = send(ex, 500, "application/json; charset=UTF-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// 回复头已发出
			}
		} finally {
			ex.close();
			System.out.println("[carservice] " + method + " " + ex.getRequestURI().getPath() + " -> " + code + status);
		}
	}

	/** 取 cookie 里的会话号，没有就发一个新的 */
	private Map<String, Object> session(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		String id = null;
		if (cookies != null) {
			for (String header : cookies) {
				for (String c : header.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && !kv[1].isEmpty()) id = kv[1];
				}
			}
		}
		if (id == null) {
			id = Store.randomId(12);
			ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
		}
		return store().session(id);
	}

	/** 先找存下的文件，再找类路径 carservice/files/ 下的固定文件 */
	private int serveFile(HttpExchange ex, String name) throws IOException {
		byte[] data = null;
		if (!name.isEmpty() && !name.contains("/") && !name.contains("..")) {
			data = store().file(name);
			if (data == null) {
				InputStream in = CarServer.class.getClassLoader().getResourceAsStream("carservice/" + FILES + name);
				if (in != null) {
					try (InputStream i = in) {
						data = i.readAllBytes();
					}
				}
			}
		}
		if (data == null) {
			return send(ex, 404, "text/plain; charset=UTF-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
		}
		return send(ex, 200, contentType(name), data);
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "jpg":
				return "image/jpeg";
			case "png":
				return "image/png";
			case "apk":
				return "application/vnd.android.package-archive";
			default:
				return "application/octet-stream";
		}
	}

	private static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		return code;
	}
}
