package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/** Stand-in for the map SDK's address of a point. */
public class MKAddrInfo {
	public String strAddr = "";
	public ArrayList<MKPoiInfo> poiList = new ArrayList<MKPoiInfo>();
	public GeoPoint geoPt;
}
