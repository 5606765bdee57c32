/* Part of the stand-in for the app's backend (carservice): one endpoint of the server. */
package carservice;

import com.google.gson.JsonObject;

/** 一个接口：读请求，返回回复（通常由 call.ok() / call.fail(...) 开始，再加数据字段） */
public interface Handler {
	JsonObject handle(Call call) throws Exception;
}
