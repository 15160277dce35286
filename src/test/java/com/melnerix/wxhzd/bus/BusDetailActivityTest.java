/*
 * Robolectric tests that drive BusDetailActivity back and forth between a station view and a line
 * view through one shared list, and check the titles and rows it renders and the favourite star it
 * stores in the BUS_STORE table. The helpers open the activity with intent extras, tap list rows,
 * flatten the screen into one string, toggle the star and read the table back. Every open or tap
 * first waits for the latest dialog to close, so each assertion sees the finished load.
 */
package com.melnerix.wxhzd.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.wxhzd.AppTest;
import com.melnerix.wxhzd.R;
import com.melnerix.wxhzd.bus.model.BusLineModel;
import com.melnerix.wxhzd.bus.model.BusStationModel;
import com.melnerix.wxhzd.bus.model.BusStoreModel;
import com.melnerix.wxhzd.util.DatabaseHelper;

import java.io.Serializable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BusDetailActivityTest extends AppTest {
	/**
	 * The activity under test; each open replaces it, so every helper acts on the screen opened
	 * most recently.
	 */
	private BusDetailActivity a;

	/**
	 * The tests pair tab 0 with a station, tab 1 with a line and tab 2 with a stored favourite,
	 * whose kind is then chosen by storeTab; the model goes under the key the caller names.
	 */
	private void open(int tab, int storeTab, String key, Serializable model) {
		a = Robolectric.buildActivity(BusDetailActivity.class, new Intent().putExtra("currFunctionTab", tab)
				.putExtra("currStoreTab", storeTab).putExtra(key, model)).setup().get();
		// Waits until the newest dialog is no longer showing, so the list holds the fetched rows
		// and not the previous ones.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private void tap(int position) {
		((ListView) a.findViewById(R.id.bus_detail_list_layout)).performItemClick(null, position, position);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Top title | title | rows */
	private String screen() {
		ListView lv = a.findViewById(R.id.bus_detail_list_layout);
		// The result reads "top|title|row,row,", for example "站点详情|市政府|1,2,"; each row is built by
		// the adapter with no recycled view and must itself be a TextView.
		String s = ((TextView) a.findViewById(R.id.bus_detail_top_title)).getText() + "|"
				+ ((TextView) a.findViewById(R.id.bus_detail_title)).getText() + "|";
		for (int i = 0; i < lv.getCount(); i++) {
			s += ((TextView) lv.getAdapter().getView(i, null, lv)).getText() + ",";
		}
		return s;
	}

	private String star() {
		// The same button adds the favourite on one press and removes it on the next.
		a.findViewById(R.id.bus_detail_favourite).performClick();
		// The result is the toast, a colon, then each stored row as "keyword title category" with
		// nothing between rows; after a removal nothing follows the colon.
		String s = ShadowToast.getTextOfLatestToast() + ":";
		// A separate helper reads the database the activity wrote; the cursor and the helper are
		// closed before returning.
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor c = db.getReadableDatabase().rawQuery("select keyword, title, category from BUS_STORE", null);
		while (c.moveToNext()) {
			s += c.getString(0) + " " + c.getString(1) + " " + c.getInt(2);
		}
		c.close();
		db.close();
		return s;
	}

	private int icon() {
		// The resource the star's background was created from tells a filled star from an empty
		// one.
		return shadowOf(a.findViewById(R.id.bus_detail_favourite).getBackground()).getCreatedFromResId();
	}

	/**
	 * ID and line name are the same value, so line("3") is titled "3路" on screen.
	 */
	private static BusLineModel line(String id) {
		BusLineModel m = new BusLineModel();
		m.setID(id);
		m.setLine(id);
		return m;
	}

	@Test
	public void stationToLineToStationAndStar() {
		BusStationModel s = new BusStationModel();
		s.setID("101");
		s.setStation("市政府");
		s.setRoad("人民路");
		s.setStationDirection("北侧");
		open(0, 0, "BusStationModel", s);
		assertEquals("站点详情|市政府|1,2,", screen());
		assertEquals("位于人民路北侧", ((TextView) a.findViewById(R.id.bus_detail_position_text)).getText());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bus_detail_title_position_layout).getVisibility());
		// Tapping a line row switches the same activity to line detail, and the station's position
		// block is hidden.
		tap(0);
		assertEquals("线路详情|1路  行车方向  下行|市政府,人民广场,火车站,", screen());
		assertEquals(View.GONE, a.findViewById(R.id.bus_detail_title_position_layout).getVisibility());
		tap(2);
		assertEquals("站点详情|火车站|1,3,", screen());
		// A station favourite stores its ID 103 as keyword, its name as title and category 1; line
		// favourites use category 2.
		assertEquals("已加入收藏:103 火车站 1", star());
		assertEquals(R.drawable.bus_ico_fav_full, icon());
		assertEquals("已删除收藏:", star());
		assertEquals(R.drawable.bus_ico_fav, icon());
	}

	@Test
	public void noDataToastsAndKeepsTheView() {
		open(1, 0, "BusLineModel", line("3"));
		assertEquals("线路详情|3路  行车方向  下行|火车站,汽车站,", screen());
		server.bus.lines.remove("3");
		tap(1);
		assertEquals("暂无可用数据", ShadowToast.getTextOfLatestToast());
		assertEquals("线路详情|3路  行车方向  下行|火车站,汽车站,", screen());
		// back on the line the click was made on
		assertEquals("已加入收藏:3 3 2", star());
		tap(0);
		assertEquals("站点详情|火车站|1,", screen());
	}

	@Test
	public void favouritesPersistAndOpen() {
		open(1, 0, "BusLineModel", line("1"));
		assertEquals("已加入收藏:1 1 2", star());
		// Reopening the same line shows a filled star, which is read from the stored row.
		open(1, 0, "BusLineModel", line("1"));
		assertEquals(R.drawable.bus_ico_fav_full, icon());
		BusStoreModel f = new BusStoreModel();
		f.setTitle("1");
		f.setKeyword("1");
		f.setCategoty(2);
		open(2, 1, "BusStoreModel", f);
		assertEquals("线路详情|1路  行车方向  下行|市政府,人民广场,火车站,", screen());
		assertEquals(R.drawable.bus_ico_fav_full, icon());
		tap(2);
		assertEquals("站点详情|火车站|1,3,", screen());
		f.setTitle("火车站");
		f.setKeyword("103");
		open(2, 0, "BusStoreModel", f);
		assertEquals("站点详情|火车站|1,3,", screen());
		assertEquals(R.drawable.bus_ico_fav, icon());
	}
}
