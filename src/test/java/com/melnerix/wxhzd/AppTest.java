/*
 * Base for Robolectric tests: each test gets its own StubServer and user id 1, and helpers run the
 * main looper's queued work on demand.
 */
package com.melnerix.wxhzd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnerix.wxhzd.util.Constant;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Runs each test against a fresh server replacement, signed in as user 1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start();
		// Set after the server starts and before any activity is built, so screens see a signed-in
		// user.
		Constant.userId = 1;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (work on real threads), or fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The short sleep lets real background threads progress and post their results
				// before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
