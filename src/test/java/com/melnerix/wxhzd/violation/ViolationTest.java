/*
 * Robolectric tests that drive the paper, violation and car type screens: each starts a screen,
 * works its views, then starts the intent that screen fired, read from its shadow, and checks what
 * the next screen shows or loads, or which toast appeared.
 */
package com.melnerix.wxhzd.violation;

import static com.melnerix.wxhzd.bianming.ServiceOrderTest.start;
import static com.melnerix.wxhzd.bianming.ServiceOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.wxhzd.AppTest;
import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.paper.PaperMainActivity;
import com.melnerix.wxhzd.paper.PaperWebActivity;
import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.violation.activity.BrandChoiceSingleActivity;
import com.melnerix.wxhzd.violation.activity.DrivingLicenceCheckActivity;
import com.melnerix.wxhzd.violation.activity.MotorVehicleCheckActivity;
import com.melnerix.wxhzd.violation.activity.NewSearchResult4DriLicActivity;
import com.thotino.sztv.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ViolationTest extends AppTest {

	/**
	 * Reads the URL that Robolectric's shadow recorded as last loaded by the screen's web_page
	 * WebView.
	 */
	static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.web_page)).getLastLoadedUrl();
	}

	/**
	 * Both fields are overwritten before each press, so repeated checks on one screen never carry
	 * input over from an earlier case.
	 */
	static void check(Activity a, String jszbh, String dabh) {
		((TextView) a.findViewById(R.id.et_jszbh)).setText(jszbh);
		((TextView) a.findViewById(R.id.tv_dabh)).setText(dabh);
		a.findViewById(R.id.btnDealWith).performClick();
	}

	static BrandChoiceSingleActivity brand(String carid) {
		return start(BrandChoiceSingleActivity.class, new Intent().putExtra("carid", carid).putExtra("carname", "品牌甲"));
	}

	@Test
	public void paperOpensInAppWithItsTitle() {
		PaperMainActivity m = start(PaperMainActivity.class, null);
		m.findViewById(R.id.paper2).performClick();
		Activity a = start(PaperWebActivity.class, shadowOf(m).getNextStartedActivity());
		assertEquals("湖州晚报", text(a, R.id.top_title));
		assertEquals(text(m, R.id.paper2), text(a, R.id.top_title));
		assertEquals("http://ehzrb.hz66.com/hzwb", loaded(a));
	}

	@Test
	public void violationRowOpensItsPage() {
		SearchViolationActivity m = start(SearchViolationActivity.class, null);
		ListView lv = (ListView) m.findViewById(R.id.violation_search_list);
		assertEquals(8, lv.getCount());
		// Position 2, the third of the eight rows, must open this page.
		lv.performItemClick(null, 2, 2);
		Activity a = start(SearchViolationWebview.class, shadowOf(m).getNextStartedActivity());
		assertEquals(Constant.VIOLATION_URL + "hzyw/tmtxcx3.html", loaded(a));
	}

	@Test
	public void licenceCheckOpensResultAndScanner() {
		DrivingLicenceCheckActivity a = start(DrivingLicenceCheckActivity.class, null);
		a.findViewById(R.id.btnscan).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		// TAG and scan_type, joined after the class name, must read 32.
		assertEquals(CaptureActivity.class.getName() + "32", scan.getComponent().getClassName()
				+ scan.getStringExtra("TAG") + scan.getStringExtra("scan_type"));
		// The licence number comes out trimmed and upper-cased, so " ab12 " gives AB12, and a
		// 12-digit archive number is accepted.
		check(a, " ab12 ", "123456789012");
		Activity r = start(NewSearchResult4DriLicActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("驾驶证编号：AB12\n档案编号：123456789012", text(r, R.id.result_text));
	}

	@Test
	public void licenceChecksToastAndOpenNothing() {
		DrivingLicenceCheckActivity a = start(DrivingLicenceCheckActivity.class, null);
		// A lone space counts as empty, and " 12345678901 ", which is 11 digits inside spaces, is
		// refused as wrong.
		String[][] cases = { { " ", "123456789012", "您输入的驾驶证编号不能为空！！！" },
				{ "AB12", " ", "您输入的档案编号不能为空！！！" },
				{ "AB12", " 12345678901 ", "您输入的档案编号不正确！！！" } };
		for (String[] k : cases) {
			check(a, k[0], k[1]);
			assertEquals(k[2], ShadowToast.getTextOfLatestToast());
		}
		// One screen served all three cases, so a null here shows that none of them started
		// another screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void carTypeRowAndFooterOpenTheCheck() {
		BrandChoiceSingleActivity a = brand("1");
		assertEquals("品牌甲", text(a, R.id.txt_car_title));
		ListView lv = (ListView) a.findViewById(R.id.list_view_child);
		// The types load asynchronously, and until the adapter is set the list has no rows to
		// count.
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(4, lv.getCount());
		String row = ((TextView) lv.getAdapter().getView(1, null, lv)).getText().toString();
		assertEquals("中型轿车 2.0L", row);
		// Picking a type finishes the picker and passes the row's text on, where it becomes the
		// check screen's result text.
		lv.performItemClick(null, 1, 1);
		assertTrue(a.isFinishing());
		Activity c = start(MotorVehicleCheckActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(row, text(c, R.id.result_text));
		// The view built for position 3, the last of four, has its own click handler and sends the
		// carname 其它车型 rather than a row's text.
		lv.getAdapter().getView(3, null, lv).performClick();
		assertEquals("其它车型", shadowOf(a).getNextStartedActivity().getStringExtra("carname"));
	}

	@Test
	public void carTypesNoneOrFailedLoadToast() {
		brand("9");
		waitFor(() -> "该条件下没有数据!!!".equals(ShadowToast.getTextOfLatestToast()));
		// Moving Constant.IP to gone/ under the server makes brand 1, which loaded above, fail and
		// show the failure toast.
		Constant.IP = server.base + "gone/";
		brand("1");
		waitFor(() -> "加载失败，请重新刷新!!!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
