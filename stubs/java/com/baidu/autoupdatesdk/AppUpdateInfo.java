/* Stand-in for the Baidu auto-update SDK's AppUpdateInfo: a newer version offered by the store. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

	private final String appVersionName;
	private final String appUrl;
	private final String appChangeLog;

	public AppUpdateInfo(String appVersionName, String appUrl, String appChangeLog) {
		this.appVersionName = appVersionName;
		this.appUrl = appUrl;
		this.appChangeLog = appChangeLog;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAppChangeLog() {
		return appChangeLog;
	}
}
