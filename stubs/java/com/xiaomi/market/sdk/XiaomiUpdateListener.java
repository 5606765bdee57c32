/* Stand-in for the Xiaomi market SDK's XiaomiUpdateListener: status 0 = new version, 1 = none, 5 = downloaded. */
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
