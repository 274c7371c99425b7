/*
 * Stand-in for the Baidu map SDK: what a polygon is made from. The stand-in draws no
 * polygon. See the README.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolygonOptions {

	public PolygonOptions points(List<LatLng> points) {
		return this;
	}

	public PolygonOptions fillColor(int fillColor) {
		return this;
	}
}
