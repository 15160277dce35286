package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/** Stand-in for the map SDK's marker overlay: the markers its MapView draws. */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	final Drawable mDefaultMarker;
	private final ArrayList<T> mItems = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
	}

	public void addItem(T item) {
		mItems.add(item);
	}

	public void removeAll() {
		mItems.clear();
	}

	public ArrayList<T> getAllItem() {
		return mItems;
	}

	/**
	 * This stub's MapView never calls onTap, unlike the SDK's map, which calls it when an item is
	 * tapped.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
