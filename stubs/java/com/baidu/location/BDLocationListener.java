/* Stand-in for the Baidu Location SDK's BDLocationListener (old LocSDK API): the stand-in device sends only fixes. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
