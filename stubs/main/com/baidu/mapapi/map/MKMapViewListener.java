package com.baidu.mapapi.map;

/** Stand-in for the map SDK's map listener: told when the map has moved. */
public interface MKMapViewListener {
	void onMapMoveFinish();
}
