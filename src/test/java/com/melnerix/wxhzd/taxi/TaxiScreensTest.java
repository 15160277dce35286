/*
 * Robolectric tests for the taxi screens: the main map (refreshing nearby cars, recentring, the
 * address field, the rider's profile, history and calling a car), the wait screen SendMenuToTaxier
 * (polling, a driver taking the order, no car, cancel and timeout), TaxiMap for contacting the
 * driver, and TaxiLocationMap. State passes between screens through the ExchangDealModify
 * singleton and the orders held by the server fixture. order() and taken() build that state
 * directly with TaxiRestService, so a screen can be started partway through the flow. Timers are
 * driven by advancing the paused main-looper clock with later(); step() also lets requests on real
 * threads answer.
 */
package com.melnerix.wxhzd.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.melnerix.wxhzd.AppTest;
import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.taxi.db.TaxiData;
import com.melnerix.wxhzd.taxi.db.TaxiRecord;
import com.melnerix.wxhzd.taxi.tool.ExchangDealModify;
import com.melnerix.wxhzd.taxi.tool.TaxiRestService;
import com.melnerix.wxhzd.util.Constant;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;
import stubserver.TaxiDispatchApi;

public class TaxiScreensTest extends AppTest {
	/**
	 * The rider's default point, used both for orders and for the nearby-car query.
	 */
	static final double LAT = 31.298861, LON = 120.585319;

	/**
	 * Runs the main-looper tasks due within ms of the paused clock, such as countdown ticks and
	 * delayed refreshes.
	 */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static List<?> cars(Activity a, int id) {
		MapView map = (MapView) a.findViewById(id);
		// Null until the map has any overlay; otherwise the items of its first overlay, which must
		// be an ItemizedOverlay of car markers.
		return map.getOverlays().isEmpty() ? null : ((ItemizedOverlay<?>) map.getOverlays().get(0)).getAllItem();
	}

	static Class<?> next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Consumes the next started intent and returns its target class, or null if nothing was
		// started.
		return i == null ? null : shadowOf(i).getIntentClass();
	}

	/**
	 * setup() takes the activity through create, start and resume; the idle then runs work those
	 * steps posted.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Advances the clock in small steps, letting the requests on real threads answer, until the condition holds. */
	static void step(BooleanSupplier c) {
		for (int i = 0; !c.getAsBoolean(); i++) {
			assertTrue(i < 500);
			later(50);
			LockSupport.parkNanos(20000000);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** An order at the default centre, as the map screen leaves it for the next screens. */
	String order() {
		ExchangDealModify d = ExchangDealModify.getInstance();
		d.setmLat(LAT);
		d.setmLon(LON);
		// The order is created on the server at once, and only its id is kept in the singleton
		// next to the point.
		d.setOrderid(TaxiRestService.externalTaxiRecord(LAT, LON, "人民路 1号", "13800000000").getOrderid());
		return d.getOrderid();
	}

	static Intent cars() {
		// Nearby cars are fetched now and passed as a serializable list under mNearbyCarList.
		return new Intent().putExtra("mNearbyCarList", new ArrayList<Object>(TaxiRestService.getNearByTaxi(LAT, LON).getRows()));
	}

	/** An order taken by the nearest car, with its driver as the wait screen stores him. */
	TaxiDispatchApi.Car taken() {
		String id = order();
		// With no polls required, this single poll makes the server give the order its car.
		server.taxi.pollsBeforeTaken = 0;
		TaxiRestService.getTaxiOrderInfo(id);
		TaxiDispatchApi.Car car = server.taxi.orders.get(id).car;
		ExchangDealModify d = ExchangDealModify.getInstance();
		// TaxiMap reads the driver's name, phone and car number from the singleton, and the tests
		// compare them with the car's fields.
		d.setDriverName("司机");
		d.setDriverTel(car.tel);
		d.setTaxiCard(car.carno);
		d.setCarType("0");
		return car;
	}

	static void back(Activity a) {
		// onKeyDown is called directly with a BACK event; callers follow it with ok(), which
		// confirms the cancel dialog then showing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void mapRefreshProfileAndOrder() {
		// the server holds its answer until the refresh button has been seen disabled
		CountDownLatch hold = new CountDownLatch(1);
		// The handler blocks on the latch, then answers as the normal taxi handler would; an
		// interrupt is rethrown as an IOException.
		server.handle("/OrderSrv/example/queryNearCars", ex -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			server.taxi.handle(ex);
		});
		TaxiMainMapActivity a = start(TaxiMainMapActivity.class, null);
		// the map's first centre gives the point, then a refresh marks the cars near it
		later(300);
		// While the request is outstanding the refresh button is not clickable.
		assertFalse(a.findViewById(R.id.taxi_refreshl_bt).isClickable());
		hold.countDown();
		// Once released, the answer puts four car markers on the map.
		waitFor(() -> cars(a, R.id.main_mapView) != null && cars(a, R.id.main_mapView).size() == 4);
		assertTrue(a.findViewById(R.id.taxi_refreshl_bt).isClickable());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.3);
		fix.setLongitude(120.6);
		// The simulated fix is 31.3 N, so recentring gives 31.3 × 1E6 = 31300000.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		click(a, R.id.taxi_mylocation_btn);
		assertEquals(31300000, ((MapView) a.findViewById(R.id.main_mapView)).getMapCenter().getLatitudeE6());

		EditText addr = (EditText) a.findViewById(R.id.taxi_top_adress);
		addr.setText("人民路 1号");
		click(a, R.id.taxi_clear_content);
		assertEquals("", addr.getText().toString());

		// With no saved profile, the right button opens InserInfoActivity; once a profile is
		// saved, the same button opens SettingsNewActivity instead.
		click(a, R.id.top_bt_right);
		Activity info = start(InserInfoActivity.class, shadowOf(a).getNextStartedActivity());
		((EditText) info.findViewById(R.id.taxi_info_name)).setText("张三");
		((EditText) info.findViewById(R.id.taxi_info_tel)).setText("13800000000");
		click(info, R.id.taxi_info_female);
		// Saving finishes the form and copies the phone into the singleton.
		click(info, R.id.taxi_info_save);
		assertTrue(info.isFinishing());
		assertEquals("13800000000", ExchangDealModify.getInstance().getCustomerTel());
		click(a, R.id.top_bt_right);
		Activity settings = start(SettingsNewActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("张三", text(settings, R.id.taxi_info_name));
		assertTrue(((RadioButton) settings.findViewById(R.id.taxi_info_female)).isChecked());

		click(a, R.id.taxi_list_btn);
		assertEquals(HistoryListActivity.class, next(a));

		addr.setText("人民路 1号");
		// With an address, a profile and known cars, calling creates the order on the server and
		// starts the wait screen with the four cars.
		click(a, R.id.taxi_bottom_call);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent wait = shadowOf(a).getNextStartedActivity();
		assertEquals(SendMenuToTaxier.class.getName(), wait.getComponent().getClassName());
		assertEquals(4, ((List<?>) wait.getSerializableExtra("mNearbyCarList")).size());
		assertEquals("人民路 1号", server.taxi.orders.get(ExchangDealModify.getInstance().getOrderid()).addr);
	}

	@Test
	public void callRefusals() {
		TaxiMainMapActivity a = start(TaxiMainMapActivity.class, null);
		// A user id of 0 is refused before anything else with a login toast.
		Constant.userId = 0;
		click(a, R.id.taxi_bottom_call);
		assertEquals("请先登录", toast());
		Constant.userId = 1;
		// Without a profile, a dialog asks for it, and OK opens the profile form.
		click(a, R.id.taxi_bottom_call);
		assertEquals("请输入详细信息.", dialog());
		ok();
		assertEquals(InserInfoActivity.class, next(a));
		// The profile is written to the "taxirecord" preferences; commit() writes it before the
		// next click.
		a.getSharedPreferences("taxirecord", 0).edit().putString("customerName", "张三").putString("customerSex", "1")
				.putString("customerTel", "13800000000").commit();
		click(a, R.id.taxi_bottom_call);
		// An empty address is refused with a toast.
		assertEquals("上车地点不能为空，请填写完整后招车", toast());
		((EditText) a.findViewById(R.id.taxi_top_adress)).setText("人民路 1号");
		// before the first refresh has found cars
		click(a, R.id.taxi_bottom_call);
		// Before any refresh has found cars, the call is refused.
		assertEquals("此刻无指定出租车可用.请刷新重试...", toast());
		later(300);
		waitFor(() -> a.findViewById(R.id.taxi_refreshl_bt).isClickable());
		for (TaxiDispatchApi.Car car : server.taxi.cars) {
			// With every car busy, the server answers that no car is in range, and the screen
			// shows that as a toast.
			car.busy = true;
		}
		click(a, R.id.taxi_bottom_call);
		waitFor(() -> "很抱歉，搜车半径内无车".equals(toast()));
		// A 500 answer to callCarMyself shows the failure dialog and starts no screen.
		server.handle("/OrderSrv/example/callCarMyself", ex -> StubServer.send(ex, 500, ""));
		click(a, R.id.taxi_bottom_call);
		waitFor(() -> "您下的订单失败,请重试下单!".equals(dialog()));
		assertEquals(null, next(a));
	}

	@Test
	public void driverTakesOrder() {
		order();
		// no driver takes the order before the tip is read
		server.taxi.pollsBeforeTaken = 1000;
		// The raw taxi sound is registered so that its player can prepare; the create listener
		// captures that player for the check below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.melnerix.wxhzd/" + R.raw.taxi),
				new ShadowMediaPlayer.MediaInfo());
		MediaPlayer[] sound = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);
		SendMenuToTaxier a = start(SendMenuToTaxier.class, cars());
		// An older record stored before the wait; the history later lists it after the new one.
		TaxiRecord old = new TaxiRecord();
		old.setDay("2000-01-01 00:00:00");
		TaxiData.createisert(old);
		assertEquals("如司机接单，请您及时联系。", text(a, R.id.taxi_tipsinfo));
		later(4000);
		// Four seconds of clock turn the tip into the elapsed wait, 00 ：04.
		assertEquals("您已等待  00 ：04", text(a, R.id.taxi_tipsinfo));
		// From now on the next poll finds the order taken; step() keeps the polls on real threads
		// going until the dialog appears.
		server.taxi.pollsBeforeTaken = 0;
		step(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("你的的车来了哦！", dialog());
		// The arrival alert vibrates with an 8-element pattern and starts the sound.
		assertEquals(8, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getPattern().length);
		assertTrue(sound[0].isPlaying());
		ok();
		// OK opens TaxiMap and finishes the wait screen.
		assertEquals(TaxiMap.class, next(a));
		assertTrue(a.isFinishing());
		ListView list = (ListView) start(HistoryListActivity.class, null).findViewById(R.id.taxi_history_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the new record; its third column joins the driver's name and the car number
		// with two spaces.
		assertEquals("司机  苏E12345", ((Cursor) list.getAdapter().getItem(0)).getString(2));
	}

	@Test
	public void waitEndsOnServerMessage() {
		String id = order();
		// One poll must pass before the order is decided; with every car busy, that second answer
		// is "no car".
		server.taxi.pollsBeforeTaken = 1;
		for (TaxiDispatchApi.Car car : server.taxi.cars) {
			car.busy = true;
		}
		SendMenuToTaxier a = start(SendMenuToTaxier.class, cars());
		step(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// the first answer (not yet taken) polled again, the second ended the wait
		assertEquals(2, server.taxi.orders.get(id).polls);
		assertEquals("很抱歉，无车来抢单！请稍后再叫车", dialog());
		ok();
		assertTrue(a.isFinishing());
	}

	@Test
	public void waitCancelAndTimeout() {
		order();
		server.taxi.pollsBeforeTaken = 1000;
		SendMenuToTaxier a = start(SendMenuToTaxier.class, cars());
		click(a, R.id.taxi_cancletaxi);
		// The cancel button first asks for confirmation.
		assertEquals("你确定要取消打车吗？", dialog());
		back(a);
		ok();
		assertEquals("取消订单成功.", toast());
		assertTrue(a.isFinishing());

		SendMenuToTaxier b = start(SendMenuToTaxier.class, cars());
		// 30 s of clock with no driver cancels the order and shows the timeout dialog.
		later(30000);
		assertEquals("等待时间过长,打车已取消,请重新找车。", dialog());
		ok();
		assertTrue(b.isFinishing());

		// in the background a notification tells of the timeout
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("other.app", "other.app.Main");
		// The running-task list now has another app's activity on top.
		shadowOf((ActivityManager) b.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other));
		SendMenuToTaxier c = start(SendMenuToTaxier.class, cars());
		later(30000);
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's ticker text carries the timeout.
		assertEquals("打车订单超时取消...", shadowOf(nm).getAllNotifications().get(0).tickerText);
		assertTrue(c.isFinishing());
	}

	@Test
	public void contactDriver() {
		TaxiDispatchApi.Car car = taken();
		// The rider's latitude 31.29 should appear as 31290000 at the map centre.
		ExchangDealModify.getInstance().setmLat(31.29);
		TaxiMap a = start(TaxiMap.class, null);
		// the map opens on the rider's point
		assertEquals(31290000, ((MapView) a.findViewById(R.id.taxi_connect_mapView)).getMapCenter().getLatitudeE6());
		assertEquals(car.carno, text(a, R.id.top_title));
		assertEquals("司机师傅:", text(a, R.id.taxi_ok_name));
		assertEquals(car.tel, text(a, R.id.taxi_ok_numbercard));
		later(500);
		// After 500 ms the location query puts two markers on the map, the car's first, at car.lat
		// × 1E6.
		waitFor(() -> cars(a, R.id.taxi_connect_mapView).size() == 2);
		assertEquals((int) (car.lat * 1E6), ((OverlayItem) cars(a, R.id.taxi_connect_mapView).get(0)).getPoint().getLatitudeE6());
		assertEquals("司机: " + car.tel, text(a, R.id.tv_taxier_connectNumber));
		later(4000);
		// The 60 s contact countdown reads 56 after four seconds.
		assertEquals("请在60秒内联系司机  00 ：56", text(a, R.id.taxi_connect_tipsinfo));

		// Moving the car on the server and refreshing moves its marker to 31300000.
		car.lat = 31.3;
		click(a, R.id.taxi_refresh);
		waitFor(() -> ((OverlayItem) cars(a, R.id.taxi_connect_mapView).get(0)).getPoint().getLatitudeE6() == 31300000);

		click(a, R.id.top_bt_right);
		Intent share = shadowOf(a).getNextStartedActivity();
		// The share chooser's inner intent carries text starting with 分享打车.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("分享打车"));

		click(a, R.id.taxi_connecter_taxier_right);
		// Tapping the call image dials the driver through a tel: URI.
		assertEquals("tel:" + car.tel, shadowOf(a).getNextStartedActivity().getDataString());
		// the line is idle when the call starts: nothing opens until the call has ended
		assertEquals(null, next(a));
		assertFalse(a.isFinishing());
		// the countdown stopped: its end does not disable the call image
		later(60000);
		assertTrue(a.findViewById(R.id.taxi_connecter_taxier_right).isClickable());
		// A call that ends after starting opens TaxiLocationMap and finishes TaxiMap.
		call();
		assertEquals(TaxiLocationMap.class, next(a));
		assertTrue(a.isFinishing());
		// a later call opens nothing more
		call();
		assertEquals(null, next(a));

		// The location map centres on the car's last position, 31.3.
		TaxiLocationMap l = start(TaxiLocationMap.class, null);
		waitFor(() -> cars(l, R.id.taxi_location_mapView) != null);
		assertEquals(31300000, ((MapView) l.findViewById(R.id.taxi_location_mapView)).getMapCenter().getLatitudeE6());
	}

	@Test
	public void countdownEndAndCancel() {
		taken();
		TaxiMap a = start(TaxiMap.class, null);
		later(500);
		// 500 ms and then 60 s of clock take the countdown to its end: the call image is disabled
		// and a dialog explains why.
		later(60000);
		assertFalse(a.findViewById(R.id.taxi_connecter_taxier_right).isClickable());
		assertTrue(dialog().startsWith("由于您在60秒内没联系司机"));
		back(a);
		ok();
		waitFor(() -> "取消订单成功.".equals(toast()));
		// Confirming the cancel marks the order cancelled on the server.
		assertTrue(server.taxi.orders.get(ExchangDealModify.getInstance().getOrderid()).cancelled);
		assertTrue(a.isFinishing());
		// the order is no longer open: the server refuses
		ActivityController<TaxiMap> c = Robolectric.buildActivity(TaxiMap.class).setup();
		TaxiMap b = c.get();
		// Tapping the call image here starts a call whose end is simulated after the page is
		// destroyed.
		click(b, R.id.taxi_connecter_taxier_right);
		shadowOf(b).getNextStartedActivity();
		back(b);
		ok();
		// The server refuses to cancel an order that is already cancelled, and the page still
		// finishes.
		waitFor(() -> "取消订单失败,请重试.".equals(toast()));
		assertTrue(b.isFinishing());
		// the call started there ends after the page has gone: nothing opens
		c.pause().stop().destroy();
		call();
		assertEquals(null, next(b));
	}

	/** A call on the line, then its end. */
	static void call() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Going off-hook and then idle gives call listeners a call's start and its end, in that
		// order.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
	}
}
