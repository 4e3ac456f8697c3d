/*
 * Drives GameActivity under Robolectric through one whole session: Adjust, the three Fyber ad
 * types, the advertising id, Nanigans, billing and exit. Nothing is asserted; output goes to
 * standard output, so the run shows the call flow rather than checking it.
 */
package org.torbezo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.android.vending.billing.InAppBillingStandIn;
import com.fyber.ads.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.torbezo.activity.ActivityManager;
import org.torbezo.activity.GameActivity;
import org.torbezo.adjust.AdjustManager;
import org.torbezo.ads.FyberManager;
import org.torbezo.googleadid.GetGoogleAdId;
import org.torbezo.host.PlayServicesDevice;
import org.torbezo.nanigans.NanigansAndroidManager;
import org.torbezo.purchase.InappPurchaseManager;

/** The example: launches the game and plays the native game's part, running every job once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class ExampleGame {

	@Test
	public void play() throws InterruptedException {
		// Sends every android.util.Log line to standard output so the run can be followed.
		ShadowLog.stream = System.out;
		// setup() runs onCreate through onResume, which publishes the activity that the following
		// steps read from ActivityManager.mActivity.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		Adjust.setOfflineMode(true);
		// Must come before billing setup, because the billing manager binds the service as soon as
		// it is built.
		InAppBillingStandIn.bind(game.getApplication());
		Activity activity = ActivityManager.mActivity;

		AdjustManager adjust = new AdjustManager(activity, "abcdefghijkl", true);
		adjust.adjustOnResume();
		adjust.trackEvent("abc123");
		adjust.trackRevenue("rev456", 0.99);
		adjust.adjustOnPause();

		FyberManager fyber = new FyberManager(activity);
		fyber.initFyberSDK("player1");
		FyberManager.setParameters("4.99", "7", "12");
		fyber.requestVideo();
		fyber.playVideo();
		// Each show starts AdActivity for a result; playAd runs that started activity so the ad
		// completes.
		playAd(game);
		fyber.requestInterstitial();
		fyber.showInterstitial();
		playAd(game);
		fyber.requestOfferWall();
		fyber.showOfferWall();
		playAd(game);

		new GetGoogleAdId(activity).onCreate();

		new NanigansAndroidManager(activity, "player1");
		NanigansAndroidManager.nanigansAppLaunch("level=1");
		NanigansAndroidManager.nanigansTrackPurchase("4.99", "USD", "3");
		NanigansAndroidManager.nanigansTrackEvent("tutorial_done");
		NanigansAndroidManager.destroyNanigans();

		InappPurchaseManager.setupInappPurchaseManager(activity, InappPurchaseManager.BASE_64_PUBLIC_KEY, "player1", true, activity.getPackageName());
		// Delivers the queued service connection, so the billing service is set before the query
		// and the buy.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("billing debug: " + InappPurchaseManager.getIsDebug());
		InappPurchaseManager.sQuerryInventoryAndSKUs("inapp", "coins_100,coins_500");
		InappPurchaseManager.sInitiatePurchase("coins_100", "player1");
		// No seller key was given, so this buy screen answers cancelled and native code gets
		// purchaseFailed with code 1.
		InAppBillingStandIn.runBuyScreen(game);
		// This token was never sold, so consuming it fails with code 8.
		InappPurchaseManager.sPurchaseVerified("{\"productId\":\"coins_100\",\"purchaseToken\":\"never-sold\"}");
		InappPurchaseManager.cleanup();

		new ActivityManager(activity).exitGame();
		System.out.println("game finishing: " + game.isFinishing());
		// After the sleep, idling drains whatever those threads posted to the main thread.
		Thread.sleep(2000); // Adjust and the advertising id lookup work on their own threads
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the ad activity from the last intent the game started for a result, as Android would.
	 */
	private static void playAd(GameActivity game) {
		Robolectric.buildActivity(AdActivity.class, shadowOf(game).getNextStartedActivityForResult().intent).setup();
	}
}
