/*
 * Stand-in for the Baidu map SDK's map view: a plain FrameLayout with no tiles. Markers and the
 * info window are its child views, spread over it by their positions; a click on the view itself
 * is a click on the map. See the README.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.Map;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Places each marker centred on its position and the info window above its own, within the
	 * smallest box that holds all the positions.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		double south = 90, north = -90, west = 180, east = -180;
		for (LatLng point : map.positions.values()) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			west = Math.min(west, point.longitude);
			east = Math.max(east, point.longitude);
		}
		int margin = 48;
		for (Map.Entry<View, LatLng> entry : map.positions.entrySet()) {
			View child = entry.getKey();
			int x = margin + (int) ((entry.getValue().longitude - west) / Math.max(east - west, 1e-9)
					* (getWidth() - 2 * margin));
			int y = margin + (int) ((north - entry.getValue().latitude) / Math.max(north - south, 1e-9)
					* (getHeight() - 2 * margin));
			int width = child.getMeasuredWidth(), height = child.getMeasuredHeight();
			int base = child == map.infoView ? y - margin / 2 : y + height / 2;
			child.layout(x - width / 2, base - height, x + width / 2, base);
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
