/* Stand-in for the Baidu Map SDK's BitmapDescriptor: remembers the view it was made from (none for a resource). */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
