package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the map SDK's coordinate tool: the GCJ-02 to BD-09 conversion. */
public class CoordinateConvert {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static GeoPoint fromGcjToBaidu(GeoPoint gcj) {
		double x = gcj.getLongitudeE6() / 1e6;
		double y = gcj.getLatitudeE6() / 1e6;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new GeoPoint((int) Math.round((z * Math.sin(theta) + 0.006) * 1e6),
				(int) Math.round((z * Math.cos(theta) + 0.0065) * 1e6));
	}
}
