/*
 * Shows a Baidu map for hailing a taxi, keeps the map centre as the pick-up point and lets the
 * user send an order for it. When the map stops moving or a location fix arrives, the point is
 * stored in mLat/mLon and reverse-geocoded. getAddrResult then fills the address field and, after
 * a short delay, getNearbyCar queries nearby taxis and draws them through preperOverlay. Ordering
 * first requires login and a stored phone, sex and name in the "taxirecord" preferences. Those
 * values are copied into the ExchangDealModify singleton, settelquestion sends the order in a
 * BaseTask, and on success it opens SendMenuToTaxier with the current car list.
 */
package com.melnerix.wxhzd.taxi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.MapActivity;
import com.melnerix.wxhzd.convenience.BaseTask;
import com.melnerix.wxhzd.taxi.taxientiy.TaxiNearbyCar;
import com.melnerix.wxhzd.taxi.taxientiy.TaxiOrder;
import com.melnerix.wxhzd.taxi.tool.ExchangDealModify;
import com.melnerix.wxhzd.taxi.tool.TaxiRestService;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.DialogHelper;
import com.melnerix.wxhzd.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaxiMainMapActivity extends MapActivity implements View.OnClickListener
{
	/**
	 * Initial map centre in E6 units (degrees multiplied by 1e6), as GeoPoint expects.
	 */
	private GeoPoint point;
	/**
	 * Pick-up coordinates in degrees, updated by onMoveFinish and receiveLoction; 0.0 means not
	 * yet known, and both settelquestion and getNearbyCar refuse to query while either value is 0.
	 */
	private double mLat = 0.0d;
	private double mLon = 0.0d;
	private boolean carSuccess = true;
	private ProgressDialog progressb = null;
	private TaxiNearbyCar mNearbyCars;
	/**
	 * Rows from the latest nearby-taxi query, emptied and refilled on each refresh; ordering is
	 * allowed only while it is non-empty, and it is sent to SendMenuToTaxier as a Serializable
	 * extra, which works because it is an ArrayList.
	 */
	private List<TaxiNearbyCar.TaxiNearbyCarRow> mNearbyCarList = new ArrayList<TaxiNearbyCar.TaxiNearbyCarRow>();
	/**
	 * Formatted send time of the last order, saved to preferences and the singleton once the order
	 * succeeds.
	 */
	private String orderTime = "";
	private ImageView myLocationBtn;
	private LinearLayout taxi_bottom_layout;
	private PopupWindow mBottomPop;
	private LinearLayout mPhoneLayout;
	private ImageView mCallCommonCarBtn, mCallAnthorCarBtn;
	private EditText mAdressEdit;
	private ImageView mTaxiClearContent;
	/**
	 * Written by the order task's background getData and read by its completion runnable; null
	 * there leads to popOrderFailedWindow.
	 */
	private TaxiOrder mTaxiOrder;
	private String TYPE = "";
	private TextView mTaxi_topshowtip;
	private Button mTaxi_refreshl_bt;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.taximainlayout);
		// initUi must run before the focus calls below because it is what assigns mAdressEdit and
		// myLocationBtn.
		initUi();

		// Moves focus off the address field onto the location button so the field does not start
		// focused.
		mAdressEdit.clearFocus();
		myLocationBtn.requestFocus();
		initMap();
	}

	private void initUi()
	{
		myLocationBtn = (ImageView) findViewById(R.id.taxi_mylocation_btn);
		taxi_bottom_layout = (LinearLayout) findViewById(R.id.taxi_bottom_layout);
		mAdressEdit = (EditText) findViewById(R.id.taxi_top_adress);
		mAdressEdit.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			// The clear button is shown only while the field holds text.
			public void afterTextChanged(Editable s)
			{
				if (TextUtils.isEmpty(mAdressEdit.getText()))
				{
					mTaxiClearContent.setVisibility(View.GONE);
				} else
				{
					mTaxiClearContent.setVisibility(View.VISIBLE);
				}
			}
		});
		setRightBtnBackground(R.drawable.titlebar_person_infomation_xml);
		setRightClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Goes to settings only when all three profile values are non-empty; if any is
				// missing, the user is sent to fill them in instead.
				if (!TextUtils.isEmpty(getValueFromSP("customerTel"))
						&& !TextUtils.isEmpty(getValueFromSP("customerSex"))
						&& !TextUtils.isEmpty(getValueFromSP("customerName")))
				{
					Intent intent = new Intent(TaxiMainMapActivity.this, SettingsNewActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
				} else
				{
					Intent intent = new Intent(TaxiMainMapActivity.this, InserInfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
				}
			}
		});
		ImageView listBtn = (ImageView) findViewById(R.id.taxi_list_btn);
		listBtn.setOnClickListener(this);
		ImageView taxi_bottom_call = (ImageView) findViewById(R.id.taxi_bottom_call);
		taxi_bottom_call.setOnClickListener(this);
		mTaxiClearContent = (ImageView) findViewById(R.id.taxi_clear_content);
		mTaxiClearContent.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mAdressEdit.setText("");

			}
		});

		myLocationBtn.setOnClickListener(this);
		mTaxi_topshowtip = (TextView) findViewById(R.id.taxi_topshowtip);
		mTaxi_refreshl_bt = (Button) findViewById(R.id.taxi_refreshl_bt);
		mTaxi_refreshl_bt.setOnClickListener(this);
	}

	private void initMap()
	{
		mMapView = (MapView) this.findViewById(R.id.main_mapView);
		// 31298861 and 120585319 are microdegrees, i.e. 31.298861 and 120.585319 degrees.
		point = new GeoPoint(31298861, 120585319);
		initMapView(point, false);
		initLoc(false);
		initMkSearch();
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Both buttons of the bottom popup only reset Constant.ORDERCANCLEOK to false.
		case R.id.taxi_left_btn:
			Constant.ORDERCANCLEOK = false;
			break;
		case R.id.taxi_right_btn:
			Constant.ORDERCANCLEOK = false;
			break;
		case R.id.taxi_mylocation_btn:
			// Setting the flag makes the next receiveLoction call recentre the map; receiveLoction
			// clears it again, so each tap recentres once.
			mLocationFlag = true;
			requestLoc();
			break;
		case R.id.taxi_bottom_call:

			if (isLogin())
			{
				// This is the inverse of the check in the title-bar listener: if any profile value
				// is empty, the user is asked to enter details; otherwise the values are copied
				// into the singleton before ordering.
				if (TextUtils.isEmpty(getValueFromSP("customerTel"))
						|| TextUtils.isEmpty(getValueFromSP("customerSex"))
						|| TextUtils.isEmpty(getValueFromSP("customerName")))
				{
					new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入详细信息.")
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									Intent intent = new Intent(TaxiMainMapActivity.this, InserInfoActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{

						}
					}).create().show();
				} else
				{
					ExchangDealModify.getInstance().setCustomerName(getValueFromSP("customerName"));
					ExchangDealModify.getInstance().setCustomerSex(getValueFromSP("customerSex"));
					ExchangDealModify.getInstance().setCustomerTel(getValueFromSP("customerTel"));
					taxiBaseTaskBand();
				}
			}
			break;
		case R.id.taxi_list_btn:

			if (isLogin())
			{
				Intent intent = new Intent(this, HistoryListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_in, R.anim.enter_out);
			}
			break;
		case R.id.taxi_refreshl_bt:
			getNearbyCar();
			break;
		default:
			break;
		}
	}

	/**
	 * Anchors the popup at the bottom of the screen, offset upward by the bottom layout's height;
	 * the background drawable is set because older Android versions only dismiss a PopupWindow on
	 * outside touches when it has one.
	 */
	private void showPopWindows()
	{
		View popupView = getLayoutInflater().inflate(R.layout.taxi_bottom_layout_show, null);
		mBottomPop = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPhoneLayout = (LinearLayout) popupView.findViewById(R.id.taxi_bottom_phone_layout);
		mCallCommonCarBtn = (ImageView) popupView.findViewById(R.id.taxi_left_btn);
		mCallAnthorCarBtn = (ImageView) popupView.findViewById(R.id.taxi_right_btn);
		mCallAnthorCarBtn.setOnClickListener(this);
		mCallCommonCarBtn.setOnClickListener(this);
		mBottomPop.setTouchable(true);
		mBottomPop.setBackgroundDrawable(new BitmapDrawable());
		mBottomPop.setOutsideTouchable(true);

		mBottomPop.showAtLocation(taxi_bottom_layout, Gravity.BOTTOM, 0, taxi_bottom_layout.getHeight());
	}

	/**
	 * Confirming refreshes the nearby cars and immediately resends the order.
	 */
	private void popOrderFailedWindow()
	{
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您下的订单失败,请重试下单!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						getNearbyCar();
						settelquestion();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{

			}
		}).create().show();
	}

	/**
	 * True only for a non-null, non-empty list.
	 */
	private boolean isNearByCar()
	{
		if (mNearbyCarList != null && mNearbyCarList.size() > 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Gatekeeper for ordering: it does nothing when offline, and it warns when the address is
	 * empty or no nearby car was found.
	 */
	private void taxiBaseTaskBand()
	{
		if (isNetworkAvailable())
		{
			if (TextUtils.isEmpty(mAdressEdit.getText().toString()))
			{
				Toast.makeText(this, "上车地点不能为空，请填写完整后招车", Toast.LENGTH_SHORT).show();
				mAdressEdit.requestFocus();
			} else
			{
				if (isNearByCar())
				{
					settelquestion();
				} else
				{
					StaticMethod.showToast(this, "此刻无指定出租车可用.请刷新重试...");
				}
			}
		}
	}

	/**
	 * Sends the order for mLat/mLon with the typed address and the singleton's phone. getData runs
	 * the REST call, and the runnable passed to execute inspects mTaxiOrder afterwards.
	 * onStateError is left empty.
	 */
	private void settelquestion()
	{
		if (isNetworkAvailable())
		{
			if (mLat != 0.0d && mLon != 0.0d)
			{
				BaseTask sendOrderTask = new BaseTask("正在发送订单，请稍候...", this)
				{
					public String getData() throws Exception
					{
						mTaxiOrder = TaxiRestService.externalTaxiRecord(mLat, mLon, mAdressEdit.getText().toString(),
								ExchangDealModify.getInstance().getCustomerTel());
						return null;
					}

					@Override
					public void onStateError(String resString)
					{
					}
				};
				sendOrderTask.execute(new Runnable[] { new Runnable()
				{
					public void run()
					{
						if (mTaxiOrder != null)
						{
							if (mTaxiOrder.isSuccess())
							{
								// On success the order time is persisted. The singleton receives
								// car type "0", the order id, the time, the trimmed address and
								// the coordinates, which the next screen can read.
								getSharedPreferences("taxirecord", Context.MODE_PRIVATE).edit()
										.putString("orderTime", orderTime).commit();
								ExchangDealModify.getInstance().setCarType("0");
								ExchangDealModify.getInstance().setOrderid(mTaxiOrder.getOrderid());
								ExchangDealModify.getInstance().setOrderTime(orderTime);
								ExchangDealModify.getInstance().setOrderAddress(
										"" + mAdressEdit.getText().toString().trim());
								ExchangDealModify.getInstance().setmLat(mLat);
								ExchangDealModify.getInstance().setmLon(mLon);
								Intent intent = new Intent(TaxiMainMapActivity.this, SendMenuToTaxier.class);
								intent.putExtra("mNearbyCarList", (Serializable) mNearbyCarList);
								startActivity(intent);
								overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
							} else
							{
								// A response that arrived but reports failure shows the server
								// message rather than the retry dialog.
								DialogHelper.showToast(TaxiMainMapActivity.this, mTaxiOrder.getMsg());
							}
						} else
						{
							popOrderFailedWindow();
						}
					}
				} });
				// orderTime is assigned right after the task is started; the completion runnable
				// reads it later when saving the order.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
				orderTime = "" + simpleDateFormat.format(new Date());

			} else
			{
				Toast.makeText(this, "获取经纬度失败", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Clears every map overlay before checking coordinates, so a failed coordinate check still
	 * leaves the map empty. The refresh button is disabled while the request runs and re-enabled
	 * by either runnable.
	 */
	private void getNearbyCar()
	{
		if (isNetworkAvailable() && mMapView != null && mMapView.getOverlays() != null)
		{
			mMapView.getOverlays().clear();
			if (mLon != 0.0d && mLat != 0.0d)
			{
				BaseTask nearbyCarTask = new BaseTask(this)
				{
					public String getData() throws Exception
					{
						mNearbyCars = TaxiRestService.getNearByTaxi(mLat, mLon);
						return null;
					}

					@Override
					public void onStateError(String resString)
					{
					}
				};
				setRefreshUsed(false);
				nearbyCarTask.execute(new Runnable[] { new Runnable()
				{
					public void run()
					{
						setRefreshUsed(true);
						if (mNearbyCarList != null)
						{
							// The list is cleared before refilling so stale cars never mix with
							// new ones.
							mNearbyCarList.clear();
						}
						if (mNearbyCars != null)
						{
							if (mNearbyCars.isSuccess())
							{
								mNearbyCarList.addAll(mNearbyCars.getRows());
							} else
							{
								DialogHelper.showToast(TaxiMainMapActivity.this, mNearbyCars.getMsg());
							}
						}
						// Runs even when the query failed; with an emptied list this just adds an
						// overlay with no markers.
						preperOverlay();
					}
				}, new Runnable()
				{
					// This second runnable only empties the car list and re-enables refresh.
					public void run()
					{
						if (mNearbyCarList != null)
						{
							mNearbyCarList.clear();
						}
						setRefreshUsed(true);
					}
				} });
			} else
			{
				Toast.makeText(this, "获取经纬度失败", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Enables or disables the refresh button and swaps its drawable to match; taxi_refresh1 is the
	 * enabled look.
	 */
	private void setRefreshUsed(boolean flag)
	{
		mTaxi_refreshl_bt.setFocusable(flag);
		mTaxi_refreshl_bt.setClickable(flag);
		if (flag)
		{
			mTaxi_refreshl_bt.setBackgroundResource(R.drawable.taxi_refresh1);
		} else
		{
			mTaxi_refreshl_bt.setBackgroundResource(R.drawable.taxi_refresh2);
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the manager or its
	 * info array is null.
	 */
	public boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads the profile from preferences only when the singleton has no phone, so values
		// already set in memory are not overwritten.
		if (TextUtils.isEmpty(ExchangDealModify.getInstance().getCustomerTel()))
		{
			readData();
		}
		MobclickAgent.onResume(this);
	}

	public void readData()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("taxirecord", Context.MODE_PRIVATE);
		String tel, sex, name;
		tel = sharedPreferences.getString("customerTel", "");
		ExchangDealModify.getInstance().setCustomerTel(tel);
		sex = sharedPreferences.getString("customerSex", "");
		ExchangDealModify.getInstance().setCustomerSex(sex);
		name = sharedPreferences.getString("customerName", "");
		ExchangDealModify.getInstance().setCustomerName(name);
	}

	/**
	 * A missing key yields "", so the isEmpty checks treat absent and blank values alike.
	 */
	private String getValueFromSP(String key)
	{
		String value = getSharedPreferences("taxirecord", Context.MODE_PRIVATE).getString(key, "");
		return value;

	}

	/**
	 * Converts the map centre from E6 to degrees, e.g. 31298861 / 1e6 = 31.298861. It then starts
	 * a reverse geocode whose result arrives in getAddrResult.
	 */
	protected void onMoveFinish()
	{
		GeoPoint centerpt = mMapView.getMapCenter();
		mLat = centerpt.getLatitudeE6() / 1e6;
		mLon = centerpt.getLongitudeE6() / 1e6;
		Log.e("onMoveFinish", "mLat=" + mLat + ",mLon=" + mLon);
		mMkSearch.reverseGeocode(centerpt);
		mMapView.refresh();
	}

	protected void getAddrResult(MKAddrInfo addrInfo, int temp)
	{
		// Builds strAddr plus the first POI name in parentheses when one exists, for example
		// "X路1号(Y大厦)"; the result stays "" when addrInfo is null.
		String adress = "";
		if (addrInfo != null)
		{
			adress = addrInfo.strAddr;
			ArrayList<MKPoiInfo> poi = addrInfo.poiList;
			if (poi != null && poi.size() > 0)
			{
				if (!TextUtils.isEmpty(poi.get(0).name))
				{
					adress += "(" + poi.get(0).name + ")";
				}
			}
		}
		// The top tip is hidden whenever the text contains "(", which normally means a POI name
		// was appended.
		if (adress.contains("("))
		{
			mTaxi_topshowtip.setVisibility(View.GONE);
		} else
		{
			mTaxi_topshowtip.setVisibility(View.VISIBLE);
		}
		// Strips the province and city prefix, then keeps only the text after the first "区". If
		// there is no "区", indexOf gives -1, so substring(0) keeps the whole string.
		adress = adress.replaceAll("江苏省苏州市", "");
		// keep only the part after the district name
		int districtIndex = adress.indexOf("区");
		adress = adress.substring(districtIndex + 1);
		mAdressEdit.setText(adress);
		// Waits 300 ms, then loads taxis around the new coordinates; the Handler is bound to the
		// thread that runs this callback.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				getNearbyCar();

			}
		}, 300);
	}

	protected void receiveLoction(BDLocation location)
	{
		// Only acts for a fix requested through the location button. It animates to the fix,
		// stores its coordinates and starts a reverse geocode, which later refreshes the address
		// and cars through getAddrResult.
		if (mLocationFlag)
		{
			mMapView.getController().animateTo(
					new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)));
			mLat = location.getLatitude();
			mLon = location.getLongitude();
			Log.e("receiveLoction", "mLat=" + mLat + ",mLon=" + mLon);
			mMkSearch.reverseGeocode(new GeoPoint((int) (location.getLatitude() * 1e6),
					(int) (location.getLongitude() * 1e6)));
			String adress = "";
			if (location != null)
			{
				// Fills the field at once from the fix's own address string when it has one, with
				// the same prefix stripped.
				if (!TextUtils.isEmpty(location.getAddrStr()))
				{
					adress = location.getAddrStr();
					adress = adress.replaceAll("江苏省苏州市", "");
					adress = adress.replaceAll("", "");
					mAdressEdit.setText(adress);
				}
			}
			mMapView.refresh();
			mLocationFlag = false;
		}
	};

	protected void getPoiResult(MKPoiResult res, int arg1, int error)
	{}

	/**
	 * A new overlay is added on each refresh after getNearbyCar has cleared the old ones. Its
	 * default marker is null, so every item gets the taxi marker explicitly, titled with the car
	 * number and E6-converted coordinates.
	 */
	private void preperOverlay()
	{
		TaxiOverItemT mOverlay = new TaxiOverItemT(null, mMapView);
		mMapView.getOverlays().add(mOverlay);
		if (mNearbyCarList != null)
		{
			for (TaxiNearbyCar.TaxiNearbyCarRow mTaxiNearbyCarStatus : mNearbyCarList)
			{
				GeoPoint point = new GeoPoint((int) (mTaxiNearbyCarStatus.getLatitude() * 1E6),
						(int) (mTaxiNearbyCarStatus.getLongitude() * 1E6));
				OverlayItem item = new OverlayItem(point, mTaxiNearbyCarStatus.getCarno(), "");
				item.setMarker(getResources().getDrawable(R.drawable.taxi_map_commoncar));
				mOverlay.addItem(item);
			}
		}
		mMapView.refresh();
	}

	/**
	 * Overlay for the taxi markers: taps on the map return false so the map keeps handling them,
	 * while taps on a marker return true and are consumed without further action.
	 */
	class TaxiOverItemT extends ItemizedOverlay<OverlayItem>
	{
		public TaxiOverItemT(Drawable defaultMarker, MapView mapView)
		{
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(GeoPoint point, MapView mapView)
		{
			return false;
		}

		@Override
		protected boolean onTap(int index)
		{

			return true;
		}
	}
}
