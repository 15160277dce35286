package com.baidu.location;

/** Stand-in for the location SDK's fix. */
public class BDLocation {
	/**
	 * The SDK's fix also has a radius and time.
	 */
	private final double mLatitude;
	private final double mLongitude;
	private final String mAddrStr;

	public BDLocation(double latitude, double longitude, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
