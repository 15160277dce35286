/*
 * Robolectric tests for the personal-info screens: the disclosure list read from the local
 * DISCLOSURE table for the current user, deleting one or all of its rows through a long-press
 * dialog, the disclosure detail screen, and the inbox whose messages and deletes go through the
 * server fixture. The helpers seed rows and then build the list activity, flatten rows into "text1
 * text2," strings, and produce a real long press from touch events. Constant.userId decides whose
 * rows and messages are shown, and several tests change it partway through.
 */
package com.melnerix.wxhzd.personInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.wxhzd.AppTest;
import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonInfoTest extends AppTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each row must carry android.R.id.text1 and text2; a disclosure row renders as "路灯坏了 7-00,".
	 */
	private static String rows(ListView lv) {
		String s = "";
		for (int i = 0; i < lv.getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			s += ((TextView) row.findViewById(android.R.id.text1)).getText() + " "
					+ ((TextView) row.findViewById(android.R.id.text2)).getText() + ",";
		}
		return s;
	}

	/** Holds a finger on the row past the long-press time, then lifts it: no activity may start. */
	private static void longPress(ListView lv, int position) {
		// Idling first lets the list lay out its children; getChildAt counts from the first
		// visible row, not from the adapter start.
		idle();
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		// The touch lands 1 px inside the row's left edge, halfway down it.
		float x = row.getLeft() + 1, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The clock runs past the tap timeout plus the long-press timeout, with 50 ms to spare, so
		// the long press fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50));
		t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		// The long press must show the dialog, and lifting the finger must not also count as a
		// click that opens the detail screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf((Activity) lv.getContext()).getNextStartedActivity());
	}

	/**
	 * Arguments come in content and user pairs, and an odd count throws at i + 1. Because i steps
	 * by 2, happen_time becomes 7-00, 7-02, 7-04, so each time shows the row's insert order.
	 */
	private static ListView disclosures(String... contentAndUser) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		for (int i = 0; i < contentAndUser.length; i += 2) {
			ContentValues v = new ContentValues();
			v.put("content", contentAndUser[i]);
			v.put("happen_time", "7-0" + i);
			v.put("image_uri", "0");
			v.put("user_id", contentAndUser[i + 1]);
			db.getWritableDatabase().insert("DISCLOSURE", null, v);
		}
		db.close();
		// The activity is built after the inserts so that it lists them; with no arguments this
		// only reopens the list for the current user.
		return Robolectric.buildActivity(PersonInfoDisclosureActivity.class).setup().get().findViewById(R.id.disclosure_list);
	}

	@Test
	public void disclosureListOpensOne() throws Exception {
		ListView lv = disclosures("路灯坏了", "1", "别人的", "2", "井盖丢失", "1");
		// Only the current user's rows are listed; the 7-02 row belongs to user 2.
		assertEquals("路灯坏了 7-00,井盖丢失 7-04,", rows(lv));
		// Position 1 is the second row shown, which is the third row inserted.
		lv.performItemClick(null, 1, 3);
		Intent next = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
		assertEquals(PersonInfoDisclosureDetailActivity.class.getName(), next.getComponent().getClassName());
		// The chosen row travels to the detail screen as a JSON string in the "disclosure" extra.
		assertEquals("井盖丢失", new JSONObject(next.getStringExtra("disclosure")).getString("content"));
	}

	@Test
	public void deleteOneVersusAll() {
		ListView lv = disclosures("A", "1", "B", "1", "别人的", "2", "C", "1");
		longPress(lv, 1);
		// Item 0 deletes only the pressed row, here B.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("A 7-00,C 7-06,", rows(lv));
		longPress(lv, 0);
		// Item 1 deletes every row of the current user.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, lv.getCount());
		// another user's rows stay
		Constant.userId = 2;
		assertEquals("别人的 7-04,", rows(disclosures()));
	}

	@Test
	public void disclosureDetailShowsPlaysAndShares() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d.png");
		// An 8×8 PNG in the cache directory gives the detail screen a real file to load; its width
		// is checked below.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		JSONObject d = new JSONObject().put("content", "路灯坏了").put("happen_time", "7-01")
				.put("image_uri", Uri.fromFile(f).toString()).put("video_uri", "file:///sdcard/v.mp4");
		Activity a = Robolectric.buildActivity(PersonInfoDisclosureDetailActivity.class,
				new Intent().putExtra("disclosure", d.toString())).setup().get();
		// The content is shown with two leading tabs.
		assertEquals("\t\t路灯坏了 7-01", text(a, R.id.content) + " " + text(a, R.id.happen_time));
		assertEquals(8, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
		a.findViewById(R.id.get_video).performClick();
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " video/* file:///sdcard/v.mp4", video.getAction() + " " + video.getType() + " " + video.getData());
		a.findViewById(R.id.top_bt_right).performClick();
		// Sharing starts a chooser, so the real send intent is its EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("路灯坏了 来自示例报业集团无线客户端（免费下载）app.example/app/", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private ListView inbox(int count) {
		ListView lv = Robolectric.buildActivity(PersonInfoEmailActivity.class).setup().get()
				.findViewById(R.id.person_info_email_list_view);
		// The inbox fills from the server in the background, so the list is read only once it
		// holds the expected count.
		waitFor(() -> lv.getCount() == count);
		return lv;
	}

	@Test
	public void inboxListsAndOpensAMessage() {
		ListView lv = inbox(2);
		assertEquals("爆料已采用 2026-07-01 09:30,订单已受理 2026-07-02 14:00,", rows(lv));
		// The adapter's item id is passed on and comes back as the noticeId extra, 12 here.
		lv.performItemClick(null, 1, lv.getItemIdAtPosition(1));
		Intent next = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
		assertEquals(12, next.getLongExtra("noticeId", 0));
		Activity d = Robolectric.buildActivity(PersonInfoEmailDetailActivity.class, next).setup().get();
		// The detail screen also loads in the background; non-empty content marks the end of that
		// load.
		waitFor(() -> text(d, R.id.email_detail_content).length() > 0);
		assertEquals("订单已受理 2026-07-02 14:00", text(d, R.id.email_detail_title) + " " + text(d, R.id.email_detail_time));
	}

	private static void delete(ListView lv) {
		longPress(lv, 0);
		// The positive button confirms the delete; waiting for the dialog to close lets the
		// server's answer arrive.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void deleteAnswers() {
		ListView lv = inbox(2);
		delete(lv);
		// The server fixture still holds both messages while the list drops the deleted one,
		// leaving the message with id 12.
		assertEquals(2, server.inbox.messages.size());
		waitFor(() -> lv.getCount() == 1);
		assertEquals(12, lv.getItemIdAtPosition(0));
		// As user 2 the delete is answered as not found, so a toast shows.
		Constant.userId = 2;
		delete(lv);
		assertEquals("该私信不存在或已删除", ShadowToast.getTextOfLatestToast());
		// A base URL the server does not serve makes the request fail, which the screen reports as
		// a network error; neither failure changes the server's messages.
		Constant.URL = server.base + "gone";
		delete(lv);
		assertEquals("网络连接错误，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.inbox.messages.size());
	}
}
