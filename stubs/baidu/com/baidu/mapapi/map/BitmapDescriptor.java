/*
 * Stand-in for the Baidu map SDK: a marker image, here a drawable resource. See the README.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
