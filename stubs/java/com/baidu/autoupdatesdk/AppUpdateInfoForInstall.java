/* Stand-in for the Baidu auto-update SDK's AppUpdateInfoForInstall: an already downloaded package. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

	private final String installPath;

	public AppUpdateInfoForInstall(String installPath) {
		this.installPath = installPath;
	}

	public String getInstallPath() {
		return installPath;
	}
}
