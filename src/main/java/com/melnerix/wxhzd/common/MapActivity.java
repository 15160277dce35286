/*
 * Base for map screens that turns the Baidu MapView, LocationClient and MKSearch callbacks into
 * four abstract hooks, which each subclass implements. onCreate only stores the application
 * context in TaxiData.context. Map, location and search are set up only when a subclass asks for
 * them. A subclass must assign mMapView before initMapView, call initLoc before requestLoc and
 * call initMkSearch before it uses mMkSearch.
 */
package com.melnerix.wxhzd.common;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melnerix.wxhzd.taxi.db.TaxiData;

/**
 * A screen with a map: the map's finished moves call onMoveFinish, the location client's fixes
 * receiveLoction and the search's answers getAddrResult and getPoiResult.
 */
public abstract class MapActivity extends BaseActivity {
	protected MapView mMapView;
	protected MKSearch mMkSearch;
	/** Set by a screen when the next fix should be acted on. */
	protected boolean mLocationFlag;
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores the application context rather than the activity, so the static field does not
		// keep this screen alive after it is destroyed.
		TaxiData.context = getApplicationContext();
	}

	/** Centres mMapView on the point, animated or at once. */
	protected void initMapView(GeoPoint center, boolean animate) {
		// Every finished pan or zoom of the map reaches the subclass through onMoveFinish.
		mMapView.regMapViewListener(new MKMapViewListener() {
			public void onMapMoveFinish() {
				onMoveFinish();
			}
		});
		// animateTo pans to the point smoothly, while setCenter jumps there at once.
		if (animate) {
			mMapView.getController().animateTo(center);
		} else {
			mMapView.getController().setCenter(center);
		}
	}

	/** Prepares the location client; with locateNow a fix is asked for at once. */
	protected void initLoc(boolean locateNow) {
		// Each call creates a new client. requestLoc uses the latest one and fails with
		// NullPointerException if initLoc never ran.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				receiveLoction(location);
			}
		});
		if (locateNow) {
			// The flag is raised before the request goes out, so a fix that arrives quickly still
			// finds it set.
			mLocationFlag = true;
			requestLoc();
		}
	}

	protected void initMkSearch() {
		mMkSearch = new MKSearch();
		// Both search answers go to the hooks unchanged, error code included, so each subclass has
		// to check the error itself.
		mMkSearch.init(new MKSearchListener() {
			public void onGetAddrResult(MKAddrInfo result, int error) {
				getAddrResult(result, error);
			}

			public void onGetPoiResult(MKPoiResult result, int type, int error) {
				getPoiResult(result, type, error);
			}
		});
	}

	protected void requestLoc() {
		mLocClient.requestLocation();
	}

	protected abstract void receiveLoction(BDLocation location);

	protected abstract void getAddrResult(MKAddrInfo result, int error);

	protected abstract void getPoiResult(MKPoiResult result, int type, int error);

	protected abstract void onMoveFinish();
}
