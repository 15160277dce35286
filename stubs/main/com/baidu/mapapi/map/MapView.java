package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map view: no map is drawn, only the overlays' markers around the
 * centre (1 pixel per 100 microdegrees) and the popups. Each move of the centre is reported to
 * the registered listener on the main thread.
 */
public class MapView extends FrameLayout {
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private MKMapViewListener mListener;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public void regMapViewListener(MKMapViewListener listener) {
		mListener = listener;
	}

	public void refresh() {
		invalidate();
	}

	void moveTo(GeoPoint center) {
		mCenter = center;
		invalidate();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onMapMoveFinish();
				}
			}
		});
	}

	/**
	 * The scale here is fixed, while the SDK's projection depends on the zoom level.
	 */
	float dx(GeoPoint p) {
		return (p.getLongitudeE6() - mCenter.getLongitudeE6()) / 100f;
	}

	float dy(GeoPoint p) {
		return (mCenter.getLatitudeE6() - p.getLatitudeE6()) / 100f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mOverlays) {
			// Only itemized overlays' markers are drawn here; any other kind of overlay shows
			// nothing, whereas the SDK draws them.
			if (!(overlay instanceof ItemizedOverlay)) {
				continue;
			}
			ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
			for (OverlayItem item : items.getAllItem()) {
				Drawable marker = item.mMarker != null ? item.mMarker : items.mDefaultMarker;
				if (marker == null) {
					continue;
				}
				int x = (int) (getWidth() / 2 + dx(item.getPoint()));
				int y = (int) (getHeight() / 2 + dy(item.getPoint()));
				int w = marker.getIntrinsicWidth() / 2;
				marker.setBounds(x - w, y - marker.getIntrinsicHeight(), x + w, y);
				marker.draw(canvas);
			}
		}
	}
}
