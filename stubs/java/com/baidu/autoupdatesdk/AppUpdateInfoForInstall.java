/* Stand-in for the Baidu auto-update SDK's AppUpdateInfoForInstall: an already downloaded package. The
   stand-in store never has one. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

	private AppUpdateInfoForInstall() {
	}

	public String getInstallPath() {
		return null;
	}
}
