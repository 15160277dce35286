/*
 * Drives the convenience-service screens end to end against the stub server: tiles and group menus
 * open the order form with their titles, the form validates input and network before posting, a
 * confirmed order lands in server.bmOrders.orders, and failures or late answers leave the form and
 * show no dialog. Activities are built directly with Robolectric from the intent the previous
 * screen started, and submit, confirm and waitFor pump the main looper so that network results on
 * real threads get delivered.
 */
package com.melnerix.wxhzd.bianming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melnerix.wxhzd.AppTest;
import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.convenience.ConvenienceActivity;
import com.melnerix.wxhzd.convenience.RestService;
import com.melnerix.wxhzd.util.Constant;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ServiceOrderTest extends AppTest {
	/**
	 * The booking screen opened from ConvenienceActivity, a different class from the same-named
	 * ConvenienceOrderDetail of this package; several tests run the same checks on both.
	 */
	static final Class<? extends Activity> BOOKING = com.melnerix.wxhzd.convenience.ConvenienceOrderDetail.class;

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		// Checks that a started intent targets the expected class before building it, so a wrong
		// navigation fails here instead of the class being built anyway.
		if (i != null && i.getComponent() != null) {
			assertEquals(c.getName(), i.getComponent().getClassName());
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void submit(Activity a, String name, String phone, String need) {
		((TextView) a.findViewById(R.id.convenience_name)).setText(name);
		((TextView) a.findViewById(R.id.convenience_number)).setText(phone);
		((TextView) a.findViewById(R.id.convenience_service)).setText(need);
		a.findViewById(R.id.convenience_order_submit).performClick();
		idle();
	}

	/** Waits for the confirm dialog, confirms, and checks the form is cleared. */
	static void confirm(Activity a) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.convenience_order_confirm).performClick();
		assertEquals("", text(a, R.id.convenience_name) + text(a, R.id.convenience_number)
				+ text(a, R.id.convenience_service));
	}

	@Test
	public void gridTileOpensDetailWithItsName() {
		BianMingMainActivity a = start(BianMingMainActivity.class, null);
		a.findViewById(R.id.bm11).performClick();
		// The first tile starts nothing; the second opens the detail titled with the tile's own
		// text.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.bm62).performClick();
		Activity d = start(BianMingDetailActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("二手车买卖", text(d, R.id.bm_detail_title));
		assertEquals(text(a, R.id.bm62), text(d, R.id.bm_detail_title));
	}

	@Test
	public void groupMenuShowsItsGroupAndOpensTheForm() {
		NewBianMingInActivity a = start(NewBianMingInActivity.class,
				new Intent().putExtra("tag", "2").putExtra("title", "家居维修"));
		assertEquals(View.GONE, a.findViewById(R.id.bm_ll1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bm_ll2).getVisibility());
		a.findViewById(R.id.bm22).performClick();
		Activity f = start(ConvenienceOrderDetail.class, shadowOf(a).getNextStartedActivity());
		assertEquals("电子线路", text(f, R.id.bm_detail_title));
		assertEquals(text(a, R.id.bm22), text(f, R.id.bm_detail_title));
	}

	@Test
	public void serviceFormDialsAndPostsWithItsService() {
		ConvenienceOrderDetail a = start(ConvenienceOrderDetail.class, new Intent().putExtra("title", "空调维修"));
		a.findViewById(R.id.call).performClick();
		assertEquals("tel:96345", shadowOf(a).getNextStartedActivity().getDataString());
		submit(a, "张三", "13812345678", "客厅空调不制冷了");
		confirm(a);
		// This form adds the screen title as leibie; the booking screen below posts the same order
		// without it.
		assertEquals(List.of(Map.of("name", "张三", "phone", "13812345678", "need", "客厅空调不制冷了",
				"leibie", "空调维修")), server.bmOrders.orders);
	}

	@Test
	public void onlineBookingPostsTheOrder() {
		ConvenienceActivity m = start(ConvenienceActivity.class, null);
		m.findViewById(R.id.convenience_order).performClick();
		Activity a = start(BOOKING, shadowOf(m).getNextStartedActivity());
		submit(a, "李四", "13900001111", "预约上门保洁服务");
		confirm(a);
		assertEquals(List.of(Map.of("name", "李四", "phone", "13900001111", "need", "预约上门保洁服务")),
				server.bmOrders.orders);
	}

	@Test
	public void restServicePostsTheOrder() {
		RestService.getConvieneceMsg("王五", "13700002222", "热水器不出热水");
		// Asserted right after the call, so getConvieneceMsg must finish its POST before
		// returning.
		assertEquals(List.of(Map.of("name", "王五", "phone", "13700002222", "need", "热水器不出热水")),
				server.bmOrders.orders);
	}

	@Test
	public void formChecksToastAndPostNothing() {
		// Each case breaks one rule (a ten-digit phone, a short need padded with spaces, a blank
		// name, a 501-character need) and names the toast it must give.
		String[][] cases = { { "张三", "1381234567", "客厅空调不制冷了", "请正确填写您的个人资料" },
				{ "张三", "13812345678", " 空调坏了啊 ", "订单信息不能少于5个字" },
				{ " ", "13812345678", "客厅空调不制冷了", "请正确填写您的个人资料" },
				{ "张三", "13812345678", "修".repeat(501), "订单信息最多输入500字" } };
		Activity a = null;
		for (Class<? extends Activity> c : List.of(ConvenienceOrderDetail.class, BOOKING)) {
			a = start(c, new Intent().putExtra("title", "空调维修"));
			for (String[] k : cases) {
				submit(a, k[0], k[1], k[2]);
				assertEquals(k[3], ShadowToast.getTextOfLatestToast());
			}
		}
		// a is the last screen built, the booking screen; its network is removed for one submit
		// and then restored.
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		submit(a, "张三", "13812345678", "客厅空调不制冷了");
		assertEquals("请检查您的网络链接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);
		submit(a, "张三", "13812345678", "客厅空调不制冷了");
		confirm(a);
		// Only the final valid submit posted, so every rejected case above sent nothing.
		assertEquals(1, server.bmOrders.orders.size());
	}

	@Test
	public void failedOrderToastsAndKeepsTheForm() {
		// Two failure paths: a 500 answer and a connection closed without any answer.
		server.handle("/bm/refused", ex -> StubServer.send(ex, 500, "服务器错误"));
		server.handle("/bm/dropped", ex -> ex.close());
		for (Class<? extends Activity> c : List.of(ConvenienceOrderDetail.class, BOOKING)) {
			Activity a = start(c, new Intent().putExtra("title", "空调维修"));
			for (String path : List.of("bm/refused", "bm/dropped")) {
				Constant.BM_ORDER_URL = server.base + path;
				int toasts = ShadowToast.shownToastCount();
				submit(a, "张三", "13812345678", "客厅空调不制冷了");
				// The toast count taken before the submit tells a new failure toast from an
				// earlier one.
				waitFor(() -> ShadowToast.shownToastCount() > toasts);
				assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());
				// No confirm dialog and the name still in place show the failed order did not
				// clear the form.
				assertNull(ShadowDialog.getLatestDialog());
				assertEquals("张三", text(a, R.id.convenience_name));
			}
		}
	}

	@Test
	public void orderAnsweredAfterLeavingShowsNoDialog() throws InterruptedException {
		// Holds the server's answer until the activity is destroyed; one permit is released per
		// screen.
		Semaphore answer = new Semaphore(0);
		server.handle("/bm/held", ex -> {
			answer.acquireUninterruptibly();
			StubServer.send(ex, 200, "ok");
		});
		Constant.BM_ORDER_URL = server.base + "bm/held";
		for (Class<? extends Activity> c : List.of(ConvenienceOrderDetail.class, BOOKING)) {
			ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c,
					new Intent().putExtra("title", "空调维修")).setup();
			submit(ctl.get(), "张三", "13812345678", "客厅空调不制冷了");
			ctl.pause().stop().destroy();
			answer.release();
			// Waits up to 500 × 20 ms for the held answer to post work onto the main looper; the
			// assertion then proves it arrived before idle runs it.
			for (int i = 0; shadowOf(Looper.getMainLooper()).isIdle() && i < 500; i++) {
				Thread.sleep(20);
			}
			assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
			idle();
			// Running that late answer for a destroyed screen must not open the confirm dialog.
			assertNull(ShadowDialog.getLatestDialog());
		}
	}
}
