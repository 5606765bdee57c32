/* Part of the stand-in for the app's backend (carservice): one request as a handler sees it. */
package carservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一次请求：表单字段 json 解析后的对象、表单/multipart 字段、上传的文件、会话和当前用户，
 * 以及组装回复的 ok()/fail()。
 */
public class Call {

	/** multipart 里上传的一个文件 */
	public static class Upload {
		public final String fileName;
		public final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}

		/** 文件名的扩展名（小写）；没有或不像扩展名时为 "jpg" */
		public String ext() {
			int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
			String e = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
			return e.matches("[a-z0-9]{1,5}") ? e : "jpg";
		}
	}

	private final JsonObject json;
	private final Map<String, String> fields;
	private final Map<String, Upload> files;
	private final Map<String, Object> session;

	private Call(JsonObject json, Map<String, String> fields, Map<String, Upload> files, Map<String, Object> session) {
		this.json = json;
		this.fields = fields;
		this.files = files;
		this.session = session;
	}

	/** 表单字段 json 的内容；没有时为空对象 */
	public JsonObject json() {
		return json;
	}

	/** json 里的值（数字或字符串都返回字符串）；json 里没有时取同名表单字段；都没有为 null */
	public String str(String key) {
		JsonElement e = json.get(key);
		if (e == null || e.isJsonNull()) return fields.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** 请求里的整数（如 intOr(c.str("page"), 1)）；null 或不是整数时为 or */
	public static int intOr(String s, int or) {
		try {
			return s == null ? or : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return or;
		}
	}

	/** 表单字段（urlencoded 或 multipart 的文本部分） */
	public String field(String name) {
		return fields.get(name);
	}

	/** multipart 上传的文件；没有为 null */
	public Upload file(String name) {
		return files.get(name);
	}

	/** 这个客户端（cookie）的会话数据 */
	public Map<String, Object> session() {
		return session;
	}

	/** token（json 或 multipart 字段）对应的账号；缺少或无效为 null */
	public Store.Account user() {
		return CarServer.store().accountByToken(str("token"));
	}

	/** 成功回复：status 1，再由接口加数据字段 */
	public JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("status", 1);
		r.addProperty("errormsg", "");
		r.addProperty("errorcode", "");
		return r;
	}

	public JsonObject fail(String errormsg) {
		return fail("10000", errormsg);
	}

	public JsonObject fail(String errorcode, String errormsg) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 0);
		r.addProperty("errormsg", errormsg);
		r.addProperty("errorcode", errorcode);
		return r;
	}

	/** token 无效时的回复 */
	public JsonObject notLoggedIn() {
		return fail("10028", "登录已失效，请重新登录");
	}

	/* ---------- 解析请求 ---------- */

	static Call read(HttpExchange ex, Map<String, Object> session) throws IOException {
		Map<String, String> fields = new HashMap<>();
		Map<String, Upload> files = new HashMap<>();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, boundary(type), fields, files);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), fields);
		}
		JsonObject json = new JsonObject();
		String text = fields.get("json");
		if (text != null && !text.trim().isEmpty()) {
			json = JsonParser.parseString(text).getAsJsonObject();
		}
		return new Call(json, fields, files, session);
	}

	private static void parseForm(String s, Map<String, String> fields) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String boundary(String type) {
		Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(type);
		if (!m.find()) throw new IllegalArgumentException("multipart without boundary");
		return m.group(2);
	}

	private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
			Map<String, Upload> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // 结束
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int end = next - 2; // 去掉分隔符前的 CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd >= 0 && headEnd < end) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
				String name = null;
				String fileName = null;
				for (String line : head.split("\r\n")) {
					if (!line.toLowerCase().startsWith("content-disposition:")) continue;
					Matcher m = PARAM.matcher(line);
					while (m.find()) {
						if (m.group(1).equals("name")) name = m.group(2);
						else if (m.group(1).equals("filename")) fileName = m.group(2);
					}
				}
				if (name != null) {
					if (fileName != null) files.put(name, new Upload(fileName, data));
					else fields.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
