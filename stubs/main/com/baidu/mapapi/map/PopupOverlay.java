package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the map SDK's popup: a view shown on the map at a point, raised by an offset. */
public class PopupOverlay {
	private final MapView mMapView;
	private View mView;

	/**
	 * The listener is ignored in this stub, unlike the SDK's popup, which tells it when the popup
	 * is tapped.
	 */
	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		mView = view;
		mMapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		view.setTranslationX(mMapView.dx(point));
		view.setTranslationY(mMapView.dy(point) - yOffset);
	}

	public void hidePop() {
		if (mView != null) {
			mMapView.removeView(mView);
			mView = null;
		}
	}
}
