/*
 * Shows a map centred on the rider's saved position from ExchangDealModify. A BaseTask then asks
 * TaxiRestService for the position of the car on the current order, and if one comes back, showCar
 * puts a taxi marker there and pans to it. The location, search and map-move hooks inherited from
 * MapActivity are left empty, because this screen neither locates nor searches. initMapView is
 * called after mMapView is assigned, as MapActivity requires.
 */
package com.melnerix.wxhzd.taxi;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.MapActivity;
import com.melnerix.wxhzd.convenience.BaseTask;
import com.melnerix.wxhzd.taxi.taxientiy.AnswerOrderInfo;
import com.melnerix.wxhzd.taxi.tool.ExchangDealModify;
import com.melnerix.wxhzd.taxi.tool.TaxiRestService;

/** After the call to the driver: the car's position on the map. */
public class TaxiLocationMap extends MapActivity
{
	private AnswerOrderInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.taxi_location_map);
		setTitle(ExchangDealModify.getInstance().getTaxiCard() + "");
		mMapView = (MapView) findViewById(R.id.taxi_location_mapView);
		// GeoPoint takes microdegrees, so each degree value is multiplied by 1E6 and truncated: a
		// latitude of 30.25 becomes 30250000.
		initMapView(new GeoPoint((int) (ExchangDealModify.getInstance().getmLat() * 1E6), (int) (ExchangDealModify
				.getInstance().getmLon() * 1E6)), false);
		new BaseTask("正在获取司机位置，请稍候...", this)
		{
			@Override
			public String getData() throws Exception
			{
				// The answer goes into the info field instead of being returned; getData itself
				// returns null.
				info = TaxiRestService.queryTaxiLocation(ExchangDealModify.getInstance().getOrderid());
				return null;
			}

			@Override
			public void onStateError(String resString)
			{
			}
		}.execute(new Runnable[] { new Runnable()
		{
			@Override
			public void run()
			{
				// info is still null when the lookup gave nothing, and then no marker is drawn.
				if (info != null)
				{
					showCar();
				}
			}
		} });
	}

	private void showCar()
	{
		// Same microdegree conversion as for the map centre.
		GeoPoint point = new GeoPoint((int) (info.getCarLatitude() * 1E6), (int) (info.getCarLongitude() * 1E6));
		OverlayItem item = new OverlayItem(point, info.getCarno(), "");
		item.setMarker(getResources().getDrawable(R.drawable.taxi_map_commoncar));
		// Each call adds a new overlay to the map. This screen calls showCar at most once per
		// onCreate.
		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(null, mMapView);
		overlay.addItem(item);
		mMapView.getOverlays().add(overlay);
		mMapView.getController().animateTo(point);
		// refresh redraws the map so that the new overlay appears.
		mMapView.refresh();
	}

	@Override
	protected void receiveLoction(BDLocation location)
	{
	}

	@Override
	protected void getAddrResult(MKAddrInfo result, int error)
	{
	}

	@Override
	protected void getPoiResult(MKPoiResult result, int type, int error)
	{
	}

	@Override
	protected void onMoveFinish()
	{
	}
}
