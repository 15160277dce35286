package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the location SDK's client: a fix is the device's last known location from
 * Android's LocationManager (no address), reported on the main thread; none when there is none.
 */
public class LocationClient {
	private final Context mContext;
	private BDLocationListener mListener;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListener = listener;
	}

	public int requestLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (last == null) {
			return 1;
		}
		final BDLocation fix = new BDLocation(last.getLatitude(), last.getLongitude(), null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onReceiveLocation(fix);
			}
		});
		return 0;
	}
}
