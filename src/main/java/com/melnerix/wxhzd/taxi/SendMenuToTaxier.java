/*
 * Waits for a taxi driver to accept an order that has already been placed. onCreate copies the
 * nearby cars passed in the launching intent, centres a map that ignores touches on the position
 * held in the ExchangDealModify singleton, starts a MyCountTime countdown and begins polling the
 * order through TaxiBaseTask. A successful reply puts driver data into that singleton, saves a
 * TaxiRecord, vibrates, plays a sound and offers to open TaxiMap. Some failure messages end the
 * screen, and a countdown timeout cancels it instead. The getOrderRun flag is shared between
 * polling and these exit paths; the cancel and error paths clear it so no further poll is
 * scheduled.
 */
package com.melnerix.wxhzd.taxi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.reflect.TypeToken;
import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.common.MapActivity;
import com.melnerix.wxhzd.gamecenter.utils.LogUtill;
import com.melnerix.wxhzd.subway.util.JSONUtils;
import com.melnerix.wxhzd.taxi.db.TaxiData;
import com.melnerix.wxhzd.taxi.db.TaxiRecord;
import com.melnerix.wxhzd.taxi.taxientiy.AnswerOrderInfo;
import com.melnerix.wxhzd.taxi.taxientiy.TaxiNearbyCar;
import com.melnerix.wxhzd.taxi.tool.AutoTextView;
import com.melnerix.wxhzd.taxi.tool.ExchangDealModify;
import com.melnerix.wxhzd.taxi.tool.MyCountTime;
import com.melnerix.wxhzd.taxi.tool.TaxiBaseTask;
import com.melnerix.wxhzd.taxi.tool.TaxiRestService;
import com.melnerix.wxhzd.taxi.tool.WaitTimeOut;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.StaticMethod;
import com.melnerix.wxhzd.util.widget.baidupush.BackGroudProcessUtil;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SendMenuToTaxier extends MapActivity implements View.OnClickListener {
	private AutoTextView mTtaxi_tipsinfo;
	private MyCountTime mMyCountTime;
	private ImageView mTaxi_cancletaxi;
	private MediaPlayer media;
	private Vibrator vibrator;
	private ImageView iv_taxiwaitingcar;
	private boolean isDelOrder;
	/**
	 * Filled by getStringFromIntent and read by preperOverlay, which draws one car marker per
	 * entry.
	 */
	private List<TaxiNearbyCar.TaxiNearbyCarRow> mNearbyCarList = null;// 从上个页面传递过来的值
	private boolean CancelOK = true;// 是否可以点击退单

	private ProgressDialog progressb = null;
	/**
	 * Tip lines for the countdown; strs[0] is shown first and the whole array goes to MyCountTime.
	 */
	String[] strs = {
			"您的用车信息已发送给司机。",
			"如司机接单，请您及时联系。",
			"感谢您使用无线湖州打车。",
			"已等待  00 ：00"
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: getStringFromIntent must run before initOverlay, which reads
		// mNearbyCarList, and initView before totalMyCountTime, which uses the tip view and the
		// cancel button.
		setInitSecondLayout(R.layout.taxi_waitfortaxier);
		setBackBtnInVisible();
		setTitle("等待司机接单");
		getStringFromIntent();
		initMapView();
		initView();
		totalMyCountTime();
		initOverlay();
		initFinalNumber();
	}

	private int COUNTTIMES=0;
	/** 初始化常量数据 **/
	private void initFinalNumber() {
		// These are static fields on Constant, so the values outlive this screen and apply to any
		// other code that reads them.
		Constant.WAITLIMITTIME=30;// 等待30秒
		Constant.CONNECTOUTTIME=60;
		Constant.ORDERCANCLEOK=false;
	}

	/** 初始化一些东西 **/
	@SuppressLint("ClickableViewAccessibility")
	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.taxi_waitfor_mapView);
		// Stored coordinates are in degrees, but GeoPoint takes integer microdegrees; for example,
		// 30.871234 becomes 30871234, with any further digits dropped by the cast.
		GeoPoint pt = new GeoPoint((int) (ExchangDealModify.getInstance()
				.getmLat() * 1E6), (int) (ExchangDealModify.getInstance()
						.getmLon() * 1E6));
		initMapView(pt, false);
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event has at least one pointer, so this always returns true and
				// consumes the event, which keeps the map from being dragged or zoomed.
				return event.getPointerCount() >= 1;
			}
		});// 设置不可拖动
	}

	/** 从上个页面获取数据 **/
	private void getStringFromIntent() {
		Intent intent = getIntent();
		// Builds a fresh list and copies each element from the deserialized extra into it.
		mNearbyCarList = new ArrayList<TaxiNearbyCar.TaxiNearbyCarRow>();
		List<TaxiNearbyCar.TaxiNearbyCarRow> midCarList = (List<TaxiNearbyCar.TaxiNearbyCarRow>) intent
				.getSerializableExtra("mNearbyCarList");
		for (int index = 0; index < midCarList.size(); index++) {
			mNearbyCarList.add(midCarList.get(index));
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/** 初始 化一些控件 **/
	private void initView() {
		mTtaxi_tipsinfo = (AutoTextView) findViewById(R.id.taxi_tipsinfo);
		mTaxi_cancletaxi = (ImageView) findViewById(R.id.taxi_cancletaxi);
		mTaxi_cancletaxi.setOnClickListener(this);
		// 等待效果图片
		iv_taxiwaitingcar = (ImageView) findViewById(R.id.iv_taxiwaitingcar);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.my_anim_design);
		iv_taxiwaitingcar.startAnimation(animation);
	}

	/** 开始计时 **/
	@SuppressLint("SimpleDateFormat")
	private void totalMyCountTime() {
		mTtaxi_tipsinfo.next();
		mTtaxi_tipsinfo.setText(strs[0]);
		// The countdown length is WAITLIMITTIME seconds converted to milliseconds (30 gives 30000)
		// and it ticks every 2000 ms; the label strings and flag are handed to MyCountTime
		// unchanged.
		mMyCountTime = new MyCountTime(SendMenuToTaxier.this,
				Constant.WAITLIMITTIME*1000, 2000, mTtaxi_tipsinfo, "等待超时,取消订单.",
				"您已等待", strs,false);
		mMyCountTime.setBetweenTime(3);
		mMyCountTime.setWaitTimeOutListen(new WaitTimeOut() {
			@Override
			public void setEachConnect() {

			}

			@Override
			public void setCancelDialog() {
				// If the app is in the background, a dialog would not be seen, so the timeout
				// posts a notification, stops polling and cancels at once; otherwise the user is
				// shown a dialog first.
				if(BackGroudProcessUtil.isApplicationBroughtToBackground(SendMenuToTaxier.this)){
					showNotification();
					colseCountTime();
					getOrderRun=false;
					cancleOrder();
				}else{
					dialogCancelShow();
				}
			}
		});
		mMyCountTime.start();
		// 首次获取订单信息
		getOrderInfo(ExchangDealModify.getInstance().getOrderid() + "");
	}
	private void showNotification(){
		long when = System.currentTimeMillis();
		NotificationManager m_NotificationManager  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification through its public fields: a custom RemoteViews layout, a tap
		// intent and the auto-cancel flag.
		Notification notification=new Notification(R.drawable.icon,"打车订单超时取消...",when);
		
		Intent intent= new Intent(SendMenuToTaxier.this, TaxiMainMapActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// Tapping opens TaxiMainMapActivity; CLEAR_TOP drops the activities above an existing
		// instance, and FLAG_UPDATE_CURRENT refreshes any pending intent that already uses request
		// code 0.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent=pendingIntent;
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		RemoteViews rv=new RemoteViews(this.getPackageName(), R.layout.bpush_identity_white_layout);
		rv.setTextViewText(R.id.tv_title,"无线湖州打车");
		rv.setTextViewText(R.id.content,"由于等待超时,此订单自动取消,请重新下订单.");
		rv.setTextViewText(R.id.title, getNowTime(when)+"");
		notification.contentView=rv;
		// The fixed id 0 means a later notify with id 0 replaces this notification instead of
		// adding a second one.
		m_NotificationManager.notify(0, notification);
	}
	@SuppressLint("SimpleDateFormat")
	public String getNowTime(long nowtime) {
	      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
	      Date date= new Date( );
	      date.setTime(nowtime);
	      String time = simpleDateFormat.format( date );
	      return time;
	}
	

	/** 关闭计时器 **/
	private void colseCountTime() {
		if (mMyCountTime != null) {
			mMyCountTime.cancel();
		}
	}

	/** 保存该条记录 **/
	@SuppressLint("SimpleDateFormat")
	private void saveTaxiRecode() {
		TaxiRecord taxiRecord = new TaxiRecord();
		taxiRecord.setDay(new SimpleDateFormat("yyy-MM-dd HH:mm:ss")
		.format(new Date()) + "");
		// Reads the driver name and car number that onBackData stored just before successOrder, so
		// this must run after those setters.
		taxiRecord.setName(ExchangDealModify.getInstance().getDriverName() + "");
		taxiRecord.setNum(ExchangDealModify.getInstance().getTaxiCard() + "");
		TaxiData.createisert(taxiRecord);
	}

	/** 成功接单有司机到场 **/
	private void successOrder() {
		colseCountTime();
		saveTaxiRecode();// 保存这条记录
		initShake();
		initMedia();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SendMenuToTaxier.this);
		builder.setMessage("你的的车来了哦！");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				Intent intent = new Intent(SendMenuToTaxier.this,
						TaxiMap.class);
				startActivity(intent);
				finishActivity();
				overridePendingTransition(R.anim.enter_left_in,
						R.anim.enter_out);
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		// The dialog cannot be dismissed by back or an outside tap; its only button opens TaxiMap
		// and finishes this screen.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/** 判断返回的是否成功 **/
	private boolean testGetOrderInfo(AnswerOrderInfo mAnswerOrderInfo) {
		// mAnswerOrderInfo is null when JSON parsing threw, so a malformed reply counts as not
		// accepted.
		if (mAnswerOrderInfo != null
				&& mAnswerOrderInfo.isSuccess()) {
			return true;
		}
		return false;
	}

	private boolean isOk=false; 
	private TaxiBaseTask mTaxiBaseTask;

	/** 获取订单信息 **/
	private void getOrderInfo(final String orderId) {
		// Returning here schedules no retry, because retries are only posted from onBackData; a
		// poll made while offline therefore ends the polling chain.
		if (!isNetworkAvailable()) {
			StaticMethod.showToast(SendMenuToTaxier.this, "由于网络中断,订单会出现异常...");
			return;
		}
		mTaxiBaseTask=new TaxiBaseTask(SendMenuToTaxier.this) {
			@Override
			public String getData() throws Exception {
				return TaxiRestService.getTaxiOrderInfo(orderId);
			}

			@Override
			public void onStateError(String resString) {
			}
			@Override
			public void onBackData(String successResult) {
				LogUtill.i("getOrderInfo successResult=" + successResult);
				AnswerOrderInfo mAnswerOrderInfo=null;
				try {
					mAnswerOrderInfo = JSONUtils
							.fromJson(
									successResult,
									new TypeToken<AnswerOrderInfo>() {
									});
				} catch (Exception e) {
					e.printStackTrace();
				}
				isOk=testGetOrderInfo(mAnswerOrderInfo);
				if(isOk){
					setCancleUnClick();
					// The name is a fixed label; the phone number comes from the reply's memo
					// field and the plate from carno.
					ExchangDealModify.getInstance().setDriverName("司机");
					ExchangDealModify.getInstance().setDriverTel(mAnswerOrderInfo.getMemo());
					ExchangDealModify.getInstance().setTaxiCard(mAnswerOrderInfo.getCarno());
					successOrder();
				}else{
					if(mAnswerOrderInfo!=null){
						String msg=mAnswerOrderInfo.getMsg();
						// Replies containing any of these three messages are treated as final: a
						// dialog is shown and the screen closes without further polls. Every other
						// failure, including a null reply, is retried.
						if(!"".equals(msg)&&(msg.contains("很抱歉，无车来抢单！请稍后再叫车")
								||msg.contains("很抱歉，搜车半径内无车")
								||msg.contains("订单已完成"))){
							orderError(msg);//订单已完成   订单未完成...且返回操作
							return;
						}
					}
					if(getOrderRun){
						Log.e("getOrderRun", getOrderRun+"<<<<<<---getOrderRun");
						// Retries after 3000 ms; the flag is checked again inside run because a
						// cancel or timeout may clear it during the wait.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(getOrderRun){
									getOrderInfo(ExchangDealModify.getInstance().getOrderid() + "");
								}
							}
						}, 3000);
					}
				}
			}
		};
		mTaxiBaseTask.execute();
	}
	/**
	 * Cleared by orderError, dialogCancelShow, a confirmed user cancel and the background timeout
	 * path.
	 */
	private boolean getOrderRun=true;
	/**订单出错，直接退出**/
	private void orderError(String msg){
		colseCountTime();
		getOrderRun=false;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SendMenuToTaxier.this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				finishActivity();
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/** 设置退单不可点击 **/
	private void setCancleUnClick() {
		// Once the order is accepted, the cancel button stops responding and shows its disabled
		// image.
		mTaxi_cancletaxi.setClickable(false);
		mTaxi_cancletaxi.setFocusable(false);
		mTaxi_cancletaxi.setImageResource(R.drawable.taxi_cancletaxi_unuse);
	}

	/** 初始化mapView上的覆盖物 **/
	private void initOverlay() {
		preperOverlay();
	}

	/** 将订单成功的数据存起来 **/
	private void saveOrderSuccessData(long taxi_successtime, String taxi_card,
			String driver_name, String driver_mobole) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"taxirecord", Context.MODE_PRIVATE);
		// Writes the four values to the private "taxirecord" preferences in one edit; commit
		// writes them synchronously.
		sharedPreferences.edit().putLong("orderSuccessTime", taxi_successtime)
		.putString("taxiCard", taxi_card)
		.putString("driverName", driver_name)
		.putString("driverTel", driver_mobole).commit();
	}

	/**
	 * 结束当前页面
	 */
	private void finishActivity() {
		if (mMyCountTime != null) {
			mMyCountTime.cancel();
			// Nulled so that a second call skips the cancel.
			mMyCountTime = null;
		}
		finish();
	}

	/** 等待超时，提示打车已取消 **/
	private void dialogCancelShow() {
		// Polling stops as soon as the dialog appears, but the screen closes only when OK is
		// pressed.
		getOrderRun=false;
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("等待时间过长,打车已取消,请重新找车。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
				colseCountTime();
				cancleOrder();
			}
		}).create().show();
	}

	/**
	 * 取消 打车
	 */
	private void cancleOrder() {
		// Cancellation here is local to the screen: a toast, the timer stopped and a finish with
		// the back transition.
		StaticMethod.showToast(SendMenuToTaxier.this, "取消订单成功.");
		colseCountTime();
		finishActivity();
		overridePendingTransition(R.anim.back_in,
				R.anim.back_left_out);
	}

	/** 弹出取消打车确认框 **/
	private void popCancelOrderWindow() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("你确定要取消打车吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				getOrderRun=false;
				cancleOrder();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).create().show();
	}

	/** 判断网络是否连接 **/
	@Override
	public boolean isNetworkAvailable() {
		// Returns true as soon as any reported network is CONNECTED; a missing connectivity
		// service shows a toast and yields false.
		Context context = getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			Toast.makeText(context, "没有可连接的网络", Toast.LENGTH_LONG).show();
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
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

	@Override
	protected void onDestroy() {
		// Releases the sound player and stops any vibration started by successOrder so they do not
		// outlive the screen.
		if (media != null) {
			media.release();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the analytics session; it pairs with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onMoveFinish() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (event.getKeyCode()) {
		// The back key and the cancel button both go through the same confirmation dialog.
		case KeyEvent.KEYCODE_BACK:// 返回键
			popCancelOrderWindow();
			break;
		}
		return false;
	}

	/** 点击事件 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taxi_cancletaxi:
			popCancelOrderWindow();
			break;
		default:
			break;
		}
	}

	@Override
	protected void receiveLoction(BDLocation location) {
	}

	@Override
	protected void getAddrResult(MKAddrInfo result, int error) {
	}

	@Override
	protected void getPoiResult(MKPoiResult result, int type, int error) {
	}

	/** 最外面是自己的标记点 **/
	private void preperOverlay() {
		// No default marker is given because every item sets its own; the user's location is added
		// after all the cars.
		TaxiOverItemT mOverlay = new TaxiOverItemT(null, mMapView);
		if (mNearbyCarList != null) {
			for (TaxiNearbyCar.TaxiNearbyCarRow mTaxiNearbyCarStatus : mNearbyCarList) {
				// The same degrees-to-microdegrees conversion as in initMapView.
				GeoPoint point = new GeoPoint(
						(int) (mTaxiNearbyCarStatus.getLatitude() * 1E6),
						(int) (mTaxiNearbyCarStatus.getLongitude() * 1E6));
				OverlayItem item = new OverlayItem(point,
						mTaxiNearbyCarStatus.getCarno(), "");
				item.setMarker(getResources().getDrawable(
						R.drawable.taxi_map_commoncar));
				mOverlay.addItem(item);
			}
		}
		GeoPoint point1 = new GeoPoint((int) (ExchangDealModify.getInstance()
				.getmLat() * 1E6), (int) (ExchangDealModify.getInstance()
						.getmLon() * 1E6));
		OverlayItem itemLocation = new OverlayItem(point1, "", "");
		itemLocation.setMarker(getResources().getDrawable(
				R.drawable.taxi_mylocation_image));
		mOverlay.addItem(itemLocation);
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
	}

	/**
	 * Taps on markers are consumed without any action, and taps elsewhere on the map are left
	 * unhandled.
	 */
	class TaxiOverItemT extends ItemizedOverlay<OverlayItem> {
		public TaxiOverItemT(Drawable marker, MapView mMapView) {
			super(marker, mMapView);
		}

		protected boolean onTap(int index) {
			return true;
		}

		public boolean onTap(GeoPoint pt, MapView mapView) {
			return false;
		}
	}

	/** 播放声音 **/
	private void initMedia() {
		// Exceptions from prepare are only printed, and start is still called afterwards.
		media = MediaPlayer.create(SendMenuToTaxier.this, R.raw.taxi);
		try {
			media.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		media.start();
	}

	/** 初始化震动 **/
	private void initShake() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The timings alternate off and on in milliseconds: four rounds of a 100 ms pause and a
		// 400 ms buzz, about two seconds in all; -1 means the pattern does not repeat.
		long[] pattern = { 100, 400, 100, 400, 100, 400, 100, 400 };
		vibrator.vibrate(pattern, -1);
	}
}
