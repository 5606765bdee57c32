/* Stand-in for the Baidu auto-update SDK's CPCheckUpdateCallback. */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
