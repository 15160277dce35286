package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the map SDK's search service. There is no geocoder here: a reverse geocode
 * answers, on the main thread, with the point and no address.
 */
public class MKSearch {
	private MKSearchListener mListener;

	public void init(MKSearchListener listener) {
		mListener = listener;
	}

	public int reverseGeocode(final GeoPoint point) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				info.geoPt = point;
				mListener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
