/*
 * A manual runner written as a single test: it starts the stub server, stores two disclosures for
 * the chosen user in the app database, builds the named activity with string extras, lets
 * background work settle, then prints the visible app views, the latest toast, the next started
 * activity and a PNG of the window. The server is stopped in finally, whatever fails.
 */
package com.melnerix.wxhzd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnerix.wxhzd.util.Constant;
import com.melnerix.wxhzd.util.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start: mvn -q test -Dtest=Launch -Dactivity=taxi.TaxiMainMapActivity -Dextras="tag=1,title=空调维修" [-DuserId=1]
 * Starts the server replacement, signs in, opens the activity, prints its screen and saves target/screens/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		StubServer server = StubServer.start();
		try {
			// the sign-in and the disclosure screen belong to the larger app: sign in, and keep two disclosures
			Constant.userId = Integer.parseInt(System.getProperty("userId", "1"));
			DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
			for (String text : new String[] { "路口积水，车辆难行", "小区门口路灯不亮" }) {
				ContentValues row = new ContentValues();
				row.put("content", text);
				row.put("image_uri", "0");
				row.put("happen_time", "2026-12-16 09:30");
				row.put("user_id", Constant.userId);
				db.getWritableDatabase().insert("DISCLOSURE", null, row);
			}
			db.close();
			String name = System.getProperty("activity", "bianming.BianMingMainActivity");
			// Short names are resolved under com.melnerix.wxhzd, so "taxi.TaxiMainMapActivity" and
			// a full "com." name both work; a class that is not an Activity fails in asSubclass.
			Class<? extends Activity> cls = Class.forName(name.startsWith("com.") ? name : "com.melnerix.wxhzd." + name)
					.asSubclass(Activity.class);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
			for (String pair : System.getProperty("extras", "").split(",")) {
				// Each pair splits at its first '=', so values may contain '='; entries without
				// '=' are ignored, including the empty default.
				if (pair.contains("=")) {
					intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
			}
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			for (int i = 0; i < 20; i++) { // background work runs on real threads; the clock moves on with it
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			View root = activity.getWindow().getDecorView();
			print(root);
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			Intent next = shadowOf(activity).getNextStartedActivity();
			System.out.println("started: " + (next == null ? null : next.getComponent()));
			// The window must already be laid out: the bitmap takes the decor view's current width
			// and height.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/screens/" + cls.getSimpleName() + ".png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + png);
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		// A hidden view hides its whole subtree, since recursion stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only views with app resource ids (package byte 0x7f) are printed, which skips framework
		// ids and views with no id.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
