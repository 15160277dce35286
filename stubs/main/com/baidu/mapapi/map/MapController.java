package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the map SDK's map controller: moves the map's centre. */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.moveTo(point);
	}

	public void animateTo(GeoPoint point) {
		mMapView.moveTo(point);
	}
}
