/*
 * Runs AdjustManager against the real Adjust SDK in offline mode, checking what the SDK logs or
 * writes to its package queue. The SDK works on background threads, so every check polls with
 * await instead of asserting at once.
 */
package org.torbezo.adjust;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torbezo.activity.ActivityManager;
import org.torbezo.activity.GameActivity;
import org.torbezo.host.NativeGame;

import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdjustManagerTest {

	@Before
	public void launchOffline() {
		// The INTERNET permission is granted first, and offline mode keeps queued packages from
		// being sent.
		shadowOf(Robolectric.buildActivity(GameActivity.class).setup().get().getApplication()).grantPermissions(Manifest.permission.INTERNET);
		Adjust.setOfflineMode(true);
	}

	/** The SDK and its logger are singletons. */
	@After
	public void tearDown() {
		// Both are reset so that one test's SDK instance and logger do not carry into the next
		// test.
		Adjust.getDefaultInstance().teardown();
		AdjustFactory.teardown(ActivityManager.mActivity);
	}

	/** Adjust works on its own threads: waits up to ten seconds. */
	private static void await(BooleanSupplier done) {
		// 200 polls of 50 ms each make the ten-second limit; the final assert turns a timeout into
		// a test failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(50_000_000);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void logged(String message) {
		await(() -> NativeGame.logs("Adjust").stream().anyMatch(line -> line.contains(message)));
	}

	@Test
	public void sandboxQueuesEventsAndRevenueInUsd() {
		AdjustManager adjust = new AdjustManager(ActivityManager.mActivity, "abcdefghijkl", true);
		adjust.adjustOnResume();
		adjust.trackEvent("abc123");
		adjust.trackRevenue("rev456", 0.99);
		logged("SANDBOX: Adjust is running in Sandbox mode");
		// The numbers are queue positions: the event is queued second and the revenue third, with
		// 0.99 shown to five decimals in USD.
		logged("Added package 2 (event'abc123')");
		logged("Added package 3 (event(0.99000 USD, 'rev456'))");
		adjust.adjustOnPause();
		logged("Subsession end");
	}

	/** In production the SDK logs nothing: its queue shows it. */
	@Test
	@SuppressWarnings("unchecked")
	public void productionStartsAndMalformedTokenIsRefused() {
		new AdjustManager(ActivityManager.mActivity, "bad", true);
		logged("Malformed App Token 'bad'");
		new AdjustManager(ActivityManager.mActivity, "abcdefghijkl", false).adjustOnResume();
		await(() -> {
			// The queue is read back from the SDK's storage, and its first package must carry the
			// production environment.
			List<ActivityPackage> queue = Util.readObject(ActivityManager.mActivity, "AdjustIoPackageQueue", "Package queue", List.class);
			return queue != null && queue.get(0).getParameters().get("environment").equals("production");
		});
	}
}
