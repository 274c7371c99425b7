/*
 * Puts one map marker on each station that has a reading, using an icon picked by the colour rules
 * for the chosen pollutant, and can lay a polygon through those markers. addMarkers refills the
 * shared points list, which drawPolygon then reads, so the polygon always follows the most recent
 * set of markers. show draws only the AQI markers, while changePoll clears the map and then draws
 * both the markers and the polygon.
 */
package com.renvatix.tjenv.myservice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.model.LatLng;
import com.renvatix.tjenv.activities.TAB_MapActivity;
import com.renvatix.tjenv.status.SystemStatus;
import com.renvatix.tjenv.vo.Aqi;
import com.renvatix.tjenv.vo.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地图上的站点标注: one marker per station that has a reading, coloured by the level of the chosen
 * pollutant, with its Aqi under "aqi" in the marker's extra info.
 */
public class MapService {

	// The colour rules live in the map tab.
	private TAB_MapActivity colorRule = new TAB_MapActivity();
	/**
	 * Positions from the last addMarkers call, in the order the stations were walked.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();

	public void show(MapView mapView, Context context) {
		addMarkers("AQI", mapView.getMap(), context);
	}

	/**
	 * poll is the button's text: "AQI", "PM2.5", "PM10", "SO2", "NO2", "O3" or "CO".
	 */
	public void changePoll(String poll, MapView mapView, Context context) {
		// Clearing first removes the old markers and polygon, so overlays don't pile up when the
		// pollutant is switched.
		mapView.getMap().clear();
		addMarkers(poll, mapView.getMap(), context);
		drawPolygon(mapView.getMap());
	}

	/**
	 * One translucent polygon through the stations, ordered around their centre.
	 */
	public void drawPolygon(BaiduMap map) {
		// Fewer than three points can't enclose an area, so nothing is drawn.
		if (points.size() < 3) {
			return;
		}
		double lat = 0, lng = 0;
		for (LatLng point : points) {
			// Each term is divided by the count, so the sums come out as the mean position.
			lat += point.latitude / points.size();
			lng += point.longitude / points.size();
		}
		final double centreLat = lat, centreLng = lng;
		List<LatLng> ring = new ArrayList<LatLng>(points);
		// Sorting by the angle around the centre puts the points in counter-clockwise order from
		// -π to π, so the ring doesn't cross itself. For example, points south, east, north and
		// west of the centre sort as south (-π/2), east (0), north (π/2), west (π).
		Collections.sort(ring, new Comparator<LatLng>() {
			@Override
			public int compare(LatLng a, LatLng b) {
				return Double.compare(Math.atan2(a.latitude - centreLat, a.longitude - centreLng),
						Math.atan2(b.latitude - centreLat, b.longitude - centreLng));
			}
		});
		// An alpha of 60 out of 255 lets the map show through the fill.
		map.addOverlay(new PolygonOptions().points(ring).fillColor(Color.argb(60, 30, 136, 200)));
	}

	private void addMarkers(String poll, BaiduMap map, Context context) {
		SystemStatus app = (SystemStatus) context.getApplicationContext();
		points.clear();
		for (Station station : app.getStaMap().values()) {
			Aqi aqi = app.getMap().get(station.getClientId());
			// A station with no reading gets neither a marker nor a polygon point.
			if (aqi == null) {
				continue;
			}
			int icon = "AQI".equals(poll) ? colorRule.getColorResource(aqi.getAQI())
					: colorRule.getColorByPoll(poll, hourlyValue(aqi, poll), context);
			Bundle extraInfo = new Bundle();
			extraInfo.putSerializable("aqi", aqi);
			// A lat or lng that isn't a number makes parseDouble throw, which ends the whole loop.
			LatLng point = new LatLng(Double.parseDouble(station.getLat()),
					Double.parseDouble(station.getLng()));
			points.add(point);
			map.addOverlay(new MarkerOptions().position(point)
					.icon(BitmapDescriptorFactory.fromResource(icon)).extraInfo(extraInfo));
		}
	}

	private String hourlyValue(Aqi aqi, String poll) {
		if ("PM2.5".equals(poll)) {
			return aqi.getPM25();
		} else if ("PM10".equals(poll)) {
			return aqi.getPM10();
		} else if ("SO2".equals(poll)) {
			return aqi.getSO2();
		} else if ("NO2".equals(poll)) {
			return aqi.getNO2();
		} else if ("O3".equals(poll)) {
			return aqi.getO3();
		}
		// Any poll not matched above falls through to CO, including unknown names.
		return aqi.getCO();
	}
}
