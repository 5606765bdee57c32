/* Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener: the stand-in answers only reverse geocoding. */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
