/*
 * Stand-in for the Baidu map SDK's map controller. It renders nothing: each marker is a clickable
 * image child of the MapView, the info window's view is a child while it is shown, both placed by
 * the MapView at their positions, and polygons are not drawn. See the README.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduMap {

	private final MapView mapView;
	private final List<View> markerViews = new ArrayList<View>();
	// Where the MapView places each marker and the info window.
	final Map<View, LatLng> positions = new HashMap<View, LatLng>();
	View infoView;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMapClickListener(final OnMapClickListener listener) {
		mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No projection here, so the tapped position is not known.
				listener.onMapClick(null);
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public Marker addOverlay(MarkerOptions options) {
		final Marker marker = new Marker(options.extraInfo);
		ImageView view = new ImageView(mapView.getContext());
		view.setImageResource(options.icon.resourceId);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		markerViews.add(view);
		positions.put(view, options.position);
		mapView.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return marker;
	}

	/** The stand-in draws no polygons. */
	public void addOverlay(PolygonOptions options) {
	}

	/** Removes every marker and the info window. */
	public void clear() {
		for (View view : markerViews) {
			mapView.removeView(view);
			positions.remove(view);
		}
		markerViews.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(final InfoWindow infoWindow) {
		hideInfoWindow();
		infoView = infoWindow.view;
		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infoWindow.listener.onInfoWindowClick();
			}
		});
		positions.put(infoView, infoWindow.position);
		mapView.addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoView != null) {
			mapView.removeView(infoView);
			positions.remove(infoView);
			infoView = null;
		}
	}

	public interface OnMapClickListener {
		public void onMapClick(LatLng point);

		public boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		public boolean onMarkerClick(Marker marker);
	}
}
