/*
 * Shows the assigned driver's car and the rider's stored position on a map, then counts down while
 * asking the rider to phone the driver. onCreate builds the views and the map and posts message 2
 * after 500 ms; that message fetches the driver position (CarLocation, then preperOverlay, then
 * initPopView) and starts the countdown. The call button stops the countdown and registers
 * MyPhoneStateListener, whose end-of-call event sends message 1 to open TaxiLocationMap and close
 * this page. Order, driver and rider data all come from the ExchangDealModify singleton, while the
 * latitude and longitude fields carry the last driver position to both the car marker and the
 * popup.
 */
package com.melnerix.wxhzd.taxi;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.MapActivity;
import com.melnerix.wxhzd.convenience.BaseTask;
import com.melnerix.wxhzd.taxi.taxientiy.AnswerOrderInfo;
import com.melnerix.wxhzd.taxi.taxientiy.TaxiLocation;
import com.melnerix.wxhzd.taxi.tool.AutoTextView;
import com.melnerix.wxhzd.taxi.tool.ExchangDealModify;
import com.melnerix.wxhzd.taxi.tool.MyCountTime;
import com.melnerix.wxhzd.taxi.tool.TaxiRestService;
import com.melnerix.wxhzd.taxi.tool.WaitTimeOut;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.DensityUtil;
import com.melnerix.wxhzd.util.StaticMethod;
import com.melnerix.wxhzd.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.wxsz.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 联系司机页面：显示司机位置，并倒计时提示拨打司机电话
 */
public class TaxiMap extends MapActivity implements View.OnClickListener {

	/**
	 * Written by CarLocation's background getData and read by its completion runnable; null leaves
	 * the previous markers untouched.
	 */
	private AnswerOrderInfo info;
	/**
	 * Set by cancleOrder's background step and read by its completion runnable to choose the
	 * toast.
	 */
	private boolean isDelOrder;

	/**
	 * Fallback driver position used until a location query returns non-null info; the car marker
	 * and the popup both read these two fields.
	 */
	private double latitude = 31.289738;
	private double longitude = 120.653427;

	private TextView mTvTaxiername;
	private TextView mTvTaxierNum;
	private ImageView mtaxi_refresh;
	private ImageView mtaxi_connecter_taxier;
	private AutoTextView mtaxi_connect_tipsinfo; // 倒计时提示信息

	List<TaxiLocation> listlocation = null;

	/**
	 * Null whenever no countdown is running; onClick and finishActivity cancel and clear it so the
	 * timeout dialog cannot appear during a call or after the page closes.
	 */
	private MyCountTime mMyCountTime;

	private ProgressDialog progressb = null;
	/**
	 * onFinish decides success on this flag alone; if parsing in onSuccess throws, it keeps its
	 * prior value, which starts as true.
	 */
	private boolean ConfirmOrderOK = true;
	/**
	 * The two texts handed to MyCountTime; initMyCountTime overwrites both from
	 * Constant.CONNECTOUTTIME before each countdown starts.
	 */
	String[] strs = { "请您在60秒拨打司机电话...", "倒计时  00 ：59" };
	private View mPopView;

	private PopupOverlay pop = null;

	private GeoPoint point;

	/**
	 * Message 1 comes from the phone listener once a call ends; message 2 is posted once from
	 * onCreate.
	 */
	private Handler myHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Opens TaxiLocationMap, clears notification id 0 and finishes this page with the
			// left-in animation.
			case 1:
				// 通话结束
				Intent intent = new Intent(TaxiMap.this, TaxiLocationMap.class);
				startActivity(intent);

				Constant.ORDERCANCLEOK = true;
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(0);

				finishActivity();
				overridePendingTransition(R.anim.enter_left_in,
						R.anim.enter_out);
				break;
			// The countdown is started right after the location fetch is requested, not after its
			// result arrives.
			case 2:
				CarLocation();
				initMyCountTime();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.taxi_connect_taxier);
		// 初始化View
		initView();
		// 初始化地图
		initMapView();
		// 获取司机位置，控件开始倒计时
		myHandler.sendEmptyMessageDelayed(2, 500);

	}

	/**
	 * 初始化View
	 */
	private void initView() {

		mtaxi_connect_tipsinfo = (AutoTextView) findViewById(R.id.taxi_connect_tipsinfo);
		mTvTaxiername = (TextView) findViewById(R.id.taxi_ok_name);
		mTvTaxierNum = (TextView) findViewById(R.id.taxi_ok_numbercard);
		setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backDialog();

			}
		});

		// String concatenation turns a null card into the text "null" instead of throwing.
		setTitle(ExchangDealModify.getInstance().getTaxiCard() + "");
		setRightBtnBackground(R.drawable.taxi_connect_share_xml);
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String title = "分享打车";

				// The limit is 140 minus the suffix length, and a longer title becomes limit minus
				// one characters plus "..."; the fixed four-character title is never trimmed.
				int length = 140
						- (" 来自无线湖州http://app.xy.example").length();

				if (title.length() > length) {
					title = title.substring(0, length - 1) + "...";
				}

				UMShareUtil.getInstance().share(
						"无线湖州",
						TaxiMap.this,
						null,
						title + " 来自示例传媒集团无线湖州客户端（免费下载）"
								+ "old.news.example/app/");

			}
		});

		mtaxi_refresh = (ImageView) findViewById(R.id.taxi_refresh);
		mtaxi_refresh.setOnClickListener(this);
		mtaxi_connecter_taxier = (ImageView) findViewById(R.id.taxi_connecter_taxier_right);
		mtaxi_connecter_taxier.setOnClickListener(this);

		mTvTaxiername.setText(ExchangDealModify.getInstance().getDriverName()
				+ "师傅:");
		mTvTaxierNum.setText(ExchangDealModify.getInstance().getDriverTel()
				+ "");

	}

	/**
	 * 司机信息气泡
	 */
	private void initPopView() {

		if (pop == null) {
			pop = new PopupOverlay(mMapView, null);
		}

		mPopView = getLayoutInflater().inflate(
				R.layout.taxi_add_pop_connect_taxier, null);
		// Adds 16 dp of bottom padding, converted to pixels for the current screen density.
		mPopView.setPadding(0, 0, 0, DensityUtil.dip2px(this, 16));
		TextView tv = (TextView) mPopView
				.findViewById(R.id.tv_taxier_connectNumber);
		tv.setText(ExchangDealModify.getInstance().getDriverName() + ":"
				+ " " + ExchangDealModify.getInstance().getDriverTel());

		pop = new PopupOverlay(mMapView, null);
		// Anchored to the same driver coordinates as the car marker, so this must run after
		// latitude and longitude are updated, as preperOverlay does.
		GeoPoint point = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		pop.showPopup(mPopView, point, 32);

	}

	/**
	 * 初始化地图
	 */
	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.taxi_connect_mapView);
		// Degrees times 1E6 give the integer microdegrees GeoPoint takes, e.g. 31.5 becomes
		// 31500000.
		point = new GeoPoint((int) (ExchangDealModify.getInstance().getmLat() * 1E6),
				(int) (ExchangDealModify.getInstance().getmLon() * 1E6));

		// The default centre only where no rider's point is stored.
		if (ExchangDealModify.getInstance().getmLat() == 0) {
			// Only the stored latitude is tested; a zero latitude switches to this fixed centre
			// even if a longitude is stored.
			point = new GeoPoint(31298861, 120585319);
		}

		initMapView(point, false);
		// Built with a null default marker because preperOverlay gives each item its own; it is
		// added once here and then cleared and refilled on each refresh.
		mOverlay = new TaxiOverItemT(null, mMapView);
		mMapView.getOverlays().add(mOverlay);

	}

	/**
	 * 开始联系司机倒计时
	 */
	private void initMyCountTime() {
		// With CONNECTOUTTIME at 60 the texts read "请您在60秒拨打司机电话..." and "倒计时  00 ：60".
		strs[0] = "请您在" + Constant.CONNECTOUTTIME + "秒拨打司机电话...";
		strs[1] = "倒计时  00 ：" + Constant.CONNECTOUTTIME;
		// The total duration in milliseconds is CONNECTOUTTIME times 1000, so 60 gives 60000.
		mMyCountTime = new MyCountTime(this, Constant.CONNECTOUTTIME * 1000,
				2000, mtaxi_connect_tipsinfo, "倒计时结束", "请在"
						+ Constant.CONNECTOUTTIME + "秒内联系司机", strs, true);
		mMyCountTime.setWaitTimeOutListen(new WaitTimeOut() {

			@Override
			public void setCancelDialog() {
				// The call button is disabled and given the unusable image before the dialog
				// opens, so no call can start after the deadline.
				mtaxi_connecter_taxier.setClickable(false);
				mtaxi_connecter_taxier.setFocusable(false);
				mtaxi_connecter_taxier
						.setBackgroundResource(R.drawable.taxi_connect_taxi_unuse);
				// 超时未联系司机，提示并关闭页面
				dialogCancelShow();

			}

			@Override
			public void setEachConnect() {
			}
		});
		mMyCountTime.start();
	}

	private MyPhoneStateListener myPhoneStateListener;

	/**
	 * Registering repeatedly reuses the same listener object, so onDestroy has a single listener
	 * to unregister.
	 */
	private void initPhoneListen() {
		// One listener for the page, so onDestroy can stop it.
		if (myPhoneStateListener == null) {
			myPhoneStateListener = new MyPhoneStateListener();
		}
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The listener acts on the end of the call just started, then stops listening.
		telephonyManager.listen(myPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	public class MyPhoneStateListener extends PhoneStateListener {

		/**
		 * Android reports the current state as soon as listen is called, so an IDLE seen before
		 * any off-hook state is ignored rather than closing the page.
		 */
		private boolean offHook;

		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				offHook = true;
				break;
			// The idle that follows this call's off-hook state closes this page through message 1.
			case TelephonyManager.CALL_STATE_IDLE:
				if (!offHook) {
					break;
				}
				// Resetting the flag and unregistering make each finished call send message 1 only
				// once.
				offHook = false;
				((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this,
						PhoneStateListener.LISTEN_NONE);
				Message msg = new Message();
				msg.what = 1;
				TaxiMap.this.myHandler.sendMessage(msg);

				break;
			}
		}

	}

	/**
	 * The background step queries the driver position by order id, and the runnable copies it into
	 * the fields and redraws; onStateError is empty, so a failed query shows nothing from here.
	 * The refresh button calls this as well.
	 */
	private void CarLocation() {

		BaseTask task = new BaseTask("正在获取司机位置，请稍候...", this) {

			@Override
			public void onStateError(String resString) {
			}

			@Override
			public String getData() throws Exception {
				info = TaxiRestService.queryTaxiLocation(ExchangDealModify.getInstance().getOrderid());
				return null;
			}
		};
		task.execute(new Runnable[] { new Runnable() {
			@Override
			public void run() {
				if (info != null) {
					// 获取司机位置,初始化位置,
					latitude = info.getCarLatitude();
					longitude = info.getCarLongitude();
					preperOverlay();

				}
			}

		} });
	}

	private void confirmOrder() {
		TaxiRestService.confirmTaxiOrder(TaxiMap.this, ExchangDealModify
				.getInstance().getCustomerTel(), ExchangDealModify.getInstance()
				.getCustomerName(), ExchangDealModify.getInstance().getCustomerSex(),
				ExchangDealModify.getInstance().getOrderAddress(), ExchangDealModify
						.getInstance().getOrderTime(), ExchangDealModify.getInstance()
						.getCarType(), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {

						try {
							// The response is unescaped first, then only the single character at
							// index 77 is read, and "0" counts as confirmed.
							String response = content.replaceAll("&lt;", "<")
									.replaceAll("&gt;", ">");
							Log.e("response", response);
							ConfirmOrderOK = "0".equals(response.substring(77,
									78)) ? true : false;

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						// The dialog created here is dismissed by onFailure and onFinish.
						progressb = ProgressDialog.show(TaxiMap.this, null,
								"正在确认订单，请稍候...");
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (progressb.isShowing()) {
							progressb.dismiss();
						}
						StaticMethod.showToast(TaxiMap.this, "订单确认失败,请重试.");

					}

					@Override
					public void onFinish() {
						if (progressb.isShowing()) {
							progressb.dismiss();
						}
						// Success closes the page with a toast; failure keeps the page open so the
						// rider can retry.
						if (ConfirmOrderOK) {
							finishActivity();
							StaticMethod.showToast(TaxiMap.this, "订单确认成功.");
						} else {
							StaticMethod.showToast(TaxiMap.this, "订单确认失败,请重试.");
						}

					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taxi_connecter_taxier_right:
			// Set before the call is placed, matching the other exit paths of this page.
			Constant.ORDERCANCLEOK = true;

			// ACTION_CALL dials the driver's number directly rather than opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + ExchangDealModify.getInstance().getDriverTel()));
			startActivity(intent);

			// 停止计时器
			if (mMyCountTime != null) {
				// Stopping the countdown here keeps the timeout dialog from appearing while the
				// call is in progress.
				mMyCountTime.cancel();
				mMyCountTime = null;
			}

			// 监听通话状态
			initPhoneListen();

			break;
		case R.id.taxi_refresh:
			CarLocation();

			break;
		default:
			break;
		}

	}

	/**
	 * 点击手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, returns false from here; back also shows the abandon-order
		// confirmation.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			backDialog();
		}

		return false;
	}

	/**
	 * 取消对话框
	 */
	private void backDialog() {
		// Only a confirm button is offered; confirming clears notification 0, sets the flag and
		// cancels the order online.
		new AlertDialog.Builder(TaxiMap.this)
				.setTitle("提示")
				.setMessage(
						"你确定要放弃联系司机吗?如果确定,您的打车信誉将受到影响,请尽快向司机说明原因并向交通局更改信誉等级!")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Constant.ORDERCANCLEOK = true;
								NotificationManager notificationManager = (NotificationManager) getSystemService(android.app.Service.NOTIFICATION_SERVICE);
								notificationManager.cancel(0);

								cancleOrder();

							}
						}).create().show();

	}

	/**
	 * 网络取消司机订单
	 */
	private void cancleOrder() {

		// The page finishes whether or not the cancel succeeds; only the toast shows which.
		BaseTask task = new BaseTask("正在取消订单，请稍候...", this) {

			@Override
			public void onStateError(String resString) {
			}

			@Override
			public String getData() throws Exception {
				isDelOrder = TaxiRestService.cancelTaxiOrder(ExchangDealModify.getInstance()
						.getOrderid());
				return null;
			}
		};
		task.execute(new Runnable[] { new Runnable() {
			@Override
			public void run() {
				if (isDelOrder) {
					StaticMethod.showToast(TaxiMap.this, "取消订单成功.");
				} else {
					StaticMethod.showToast(TaxiMap.this, "取消订单失败,请重试.");
				}
				finishActivity();
				overridePendingTransition(R.anim.back_in, R.anim.back_left_out);
			}

		} });

	}

	@Override
	public boolean isNetworkAvailable() {
		// Returns true as soon as any network reports CONNECTED; the toast shows only when the
		// connectivity service is missing, and a null network array returns false silently.
		Context context = getApplicationContext();
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect == null) {
			Toast.makeText(context, "没有可连接的网络", Toast.LENGTH_LONG).show();
			return false;
		} else {
			NetworkInfo[] info = connect.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private void finishActivity() {
		// Stopping the countdown before finish keeps its timeout callback from opening a dialog on
		// a closing page; every path that ends this page in the shown code goes through here.
		if (mMyCountTime != null) {
			mMyCountTime.cancel();
			mMyCountTime = null;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here keeps a call that is still being tracked from opening TaxiLocationMap
		// after this page is gone.
		super.onDestroy();
		// A call still listened to when the page goes opens nothing more.
		if (myPhoneStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MobclickAgent pause and resume calls are paired in onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void dialogCancelShow() {
		// Shown when the countdown expires; only its confirm button sets the flag and closes the
		// page.
		new AlertDialog.Builder(TaxiMap.this)
				.setTitle("提示")
				.setMessage(
						"由于您在60秒内没联系司机，司机有权对你进行信誉减分,请尽快向司机说明原因并向交通局更改信誉等级!")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Constant.ORDERCANCLEOK = true;
								finishActivity();
								overridePendingTransition(R.anim.back_in,
										R.anim.back_left_out);

							}
						}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SSO handler is looked up by request code, and only a non-null one gets the sharing
		// login result.
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 **/
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/*
	 * 实现的抽象方法,暂时没有用到
	 */
	@Override
	protected void receiveLoction(BDLocation location) {
	}

	@Override
	protected void getAddrResult(MKAddrInfo result, int error) {
	}

	@Override
	protected void getPoiResult(MKPoiResult result, int type, int error) {
	}

	@Override
	protected void onMoveFinish() {
	}

	/**
	 * 处理标注
	 */
	private TaxiOverItemT mOverlay = null;

	/**
	 * Old items are cleared and the popup hidden, then the car and rider markers are added and the
	 * map refreshed, and only then is the popup rebuilt from the new coordinates.
	 */
	private void preperOverlay() {

		// 清除旧标注和气泡
		if (mOverlay != null) {
			mOverlay.removeAll();
			if (pop != null) {
				pop.hidePop();
			}
			mMapView.refresh();
		}

		// 1.司机车辆标注
		GeoPoint point = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		OverlayItem item = new OverlayItem(point, "", "");
		// Car type "0" gets the ordinary car icon; any other value, null included, gets the other
		// icon.
		if ("0".equals(ExchangDealModify.getInstance().getCarType())) {
			item.setMarker(getResources().getDrawable(
					R.drawable.taxi_map_commoncar));
		} else {
			item.setMarker(getResources().getDrawable(
					R.drawable.taxi_map_anthorcar));
		}
		mOverlay.addItem(item);

		// 2.我的位置标注
		GeoPoint point1 = new GeoPoint((int) (ExchangDealModify.getInstance().getmLat() * 1E6),
				(int) (ExchangDealModify.getInstance().getmLon() * 1E6));
		OverlayItem itemLocation = new OverlayItem(point1, "", "");
		itemLocation.setMarker(getResources().getDrawable(
				R.drawable.taxi_mylocation_image));
		mOverlay.addItem(itemLocation);

		mMapView.refresh();
		initPopView();

	}

	/**
	 * Tapping a marker returns true so the tap is consumed, while taps on the empty map return
	 * false and pass on to the map.
	 */
	class TaxiOverItemT extends ItemizedOverlay<OverlayItem> {
		// 用MapView构造ItemizedOverlay

		public TaxiOverItemT(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			return false;
		}
	}

}
