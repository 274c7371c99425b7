/*
 * Stand-in for the Baidu map SDK: a marker on the map. See the README.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {

	private final Bundle extraInfo;

	Marker(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
