/* Stand-in for the Xiaomi market SDK's UpdateResponse: the fields XiaoMiUpdateAction reads (the stand-in never sends one). */
package com.xiaomi.market.sdk;

public class UpdateResponse {

	public String versionName;
	public String updateLog;
	// 下载后的本地安装包路径
	public String path;
}
