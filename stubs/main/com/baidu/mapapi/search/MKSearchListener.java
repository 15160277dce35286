package com.baidu.mapapi.search;

/** Stand-in for the map SDK's search listener. */
public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetPoiResult(MKPoiResult result, int type, int error);
}
