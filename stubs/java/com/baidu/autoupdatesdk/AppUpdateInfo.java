/* Stand-in for the Baidu auto-update SDK's AppUpdateInfo: a newer version offered by the store. The stand-in
   store never offers one; the getters are what BaiduUpdateAction reads. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

	private AppUpdateInfo() {
	}

	public String getAppVersionName() {
		return null;
	}

	public String getAppUrl() {
		return null;
	}

	public String getAppChangeLog() {
		return null;
	}
}
