package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the map SDK's marker: a point, a title, a snippet and its marker image. */
public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;
	Drawable mMarker;

	/**
	 * The snippet is dropped in this stub, unlike the SDK's item, which keeps it.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}
}
