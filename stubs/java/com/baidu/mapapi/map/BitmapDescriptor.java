/* Stand-in for the Baidu Map SDK's BitmapDescriptor: remembers the resource id or view it was made from. */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	public int getResourceId() {
		return resourceId;
	}

	public View getView() {
		return view;
	}
}
