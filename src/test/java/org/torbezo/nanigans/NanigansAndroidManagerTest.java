/*
 * Checks NanigansAndroidManager through the log lines of the Nanigans SDK shadow: events carry the
 * user given to the constructor, nothing is sent after destroyNanigans, and purchase values are
 * sent whole.
 */
package org.torbezo.nanigans;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torbezo.activity.ActivityManager;
import org.torbezo.activity.GameActivity;
import org.torbezo.host.NativeGame;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NanigansAndroidManagerTest {

	@Before
	public void startForUser() {
		Robolectric.buildActivity(GameActivity.class).setup();
		new NanigansAndroidManager(ActivityManager.mActivity, "u1");
	}

	@Test
	public void eventsCarryTheUserUntilDestroyed() {
		NanigansAndroidManager.nanigansAppLaunch("level=1");
		NanigansAndroidManager.nanigansTrackEvent("tutorial_done");
		NanigansAndroidManager.destroyNanigans();
		// Sent after destroy, this event must leave no log line.
		NanigansAndroidManager.nanigansTrackEvent("tutorial_done");
		assertEquals(List.of("started app 0", "app 0 user u1 sends launch custom_data=level=1",
				"app 0 user u1 sends USER name=tutorial_done user_id=u1", "stopped"), NativeGame.logs("NanigansSDK"));
	}

	@Test
	public void purchaseDropsThePriceFraction() {
		// "4.99" and "3" are logged as 4.0 and 3.0: the price loses its fraction and the sku is
		// sent as a number.
		NanigansAndroidManager.nanigansTrackPurchase("4.99", "USD", "3");
		NanigansAndroidManager.nanigansTrackPurchase("2.5", "EUR", "4");
		assertEquals(List.of("started app 0", "app 0 user u1 sends purchase value=4.0 currency=USD sku=3.0",
				"app 0 user u1 sends purchase value=2.0 currency=EUR sku=4.0"), NativeGame.logs("NanigansSDK"));
	}
}
