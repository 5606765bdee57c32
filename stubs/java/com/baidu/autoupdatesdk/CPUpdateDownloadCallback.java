/* Stand-in for the Baidu auto-update SDK's CPUpdateDownloadCallback. */
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {

	void onStart();

	void onPercent(int percent, long rcvLen, long fileSize);

	void onDownloadComplete(String path);

	void onFail(Throwable error, String desc);

	void onStop();
}
