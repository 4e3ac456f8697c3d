/*
 * Checks that the advertising id lookup hands native code the device's id when Play Services are
 * shadowed in, and an empty id without them.
 */
package org.torbezo.googleadid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.torbezo.activity.ActivityManager;
import org.torbezo.activity.GameActivity;
import org.torbezo.host.NativeGame;
import org.torbezo.host.PlayServicesDevice;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetGoogleAdIdTest {

	/** Runs the lookup off the main thread, then its result on the main thread. */
	private static List<String> nativeCallsOfLookup() {
		Robolectric.buildActivity(GameActivity.class).setup();
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask work is held in this paused executor, so runAll decides when the background
		// part runs.
		ShadowPausedAsyncTask.overrideExecutor(background);
		new GetGoogleAdId(ActivityManager.mActivity).onCreate();
		background.runAll();
		// Idling the main looper then delivers the posted result, which is the native callback.
		shadowOf(Looper.getMainLooper()).idle();
		return NativeGame.calls();
	}

	@Test
	@Config(shadows = PlayServicesDevice.class)
	public void deviceWithPlayServicesHandsItsIdToNativeCode() {
		// The id must arrive unchanged as PlayServicesDevice.DEVICE_ID.
		assertEquals(List.of("receiveGoogleAdId(" + PlayServicesDevice.DEVICE_ID + ")"), nativeCallsOfLookup());
	}

	@Test
	public void withoutPlayServicesNativeCodeGetsAnEmptyId() {
		assertEquals(List.of("receiveGoogleAdId()"), nativeCallsOfLookup());
	}
}
