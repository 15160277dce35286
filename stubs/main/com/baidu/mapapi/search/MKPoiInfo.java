package com.baidu.mapapi.search;

/** Stand-in for the map SDK's place of interest. */
public class MKPoiInfo {
	public String name;
}
