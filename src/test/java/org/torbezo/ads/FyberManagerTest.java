/*
 * Tests FyberManager's three ad types against the Fyber SDK shadows, checking the native callbacks
 * through NativeGame.calls() and the SDK's own log lines. Each test first launches GameActivity so
 * the manager is built on the published activity; ads are started for a result, and playAd runs
 * them and returns the request code used.
 */
package org.torbezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fyber.ads.AdActivity;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.torbezo.activity.ActivityManager;
import org.torbezo.activity.GameActivity;
import org.torbezo.host.NativeGame;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FyberManagerTest {

	private ShadowActivity game;
	private FyberManager fyber;

	@Before
	public void launch() {
		game = shadowOf(Robolectric.buildActivity(GameActivity.class).setup().get());
		fyber = new FyberManager(ActivityManager.mActivity);
	}

	private static String lastLog(String tag) {
		List<String> logs = NativeGame.logs(tag);
		// Takes the newest message for the tag, so each assertion checks what the last call
		// logged.
		return logs.get(logs.size() - 1);
	}

	/** Runs the started ad as Android would, and gives its request code. */
	private int playAd() {
		ShadowActivity.IntentForResult ad = game.getNextStartedActivityForResult();
		Robolectric.buildActivity(AdActivity.class, ad.intent).setup();
		return ad.requestCode;
	}

	@Test
	public void requestBeforeStartReachesNoNativeCodeThenStartTakesTheUser() {
		fyber.requestVideo();
		// Before initFyberSDK, a request only logs and calls no native method, as the last assert
		// confirms.
		assertEquals("Fyber is dead.", lastLog("FYBER"));
		fyber.initFyberSDK("u1");
		assertEquals("started app YOUR_FYBER_APP_ID for user u1 with token YOUR_FYBER_SECURITY_TOKEN", lastLog("FyberSDK"));
		assertEquals(List.of(), NativeGame.calls());
	}

	@Test
	public void parametersReachTheUser() {
		FyberManager.setParameters("4.99", "7", "12");
		assertEquals("user {daysPlayed=12, iap=true, iapAmount=4.99, playerLevel=7}", lastLog("FyberSDK"));
		// A null amount gives iap=false and iapAmount 0.0, against iap=true and 4.99 above.
		FyberManager.setParameters(null, "1", "1");
		assertEquals("user {daysPlayed=1, iap=false, iapAmount=0.0, playerLevel=1}", lastLog("FyberSDK"));
	}

	@Test
	public void rewardedVideoPlaysOnceForResult1234AndRewardsItsCoin() {
		fyber.initFyberSDK("u1");
		fyber.requestVideo();
		fyber.playVideo();
		assertEquals(1234, playAd());
		// A second play starts nothing, because the cached video was used up by the first.
		fyber.playVideo();
		assertNull(game.getNextStartedActivityForResult());
		assertEquals(List.of("fyberAdAvailable()", "rewardVideoFinished(1.0)"), NativeGame.calls());
	}

	@Test
	public void interstitialShowsForResult5678() {
		fyber.initFyberSDK("u1");
		fyber.requestInterstitial();
		fyber.showInterstitial();
		assertEquals(5678, playAd());
		assertEquals(List.of("interstitialAvailable()"), NativeGame.calls());
	}

	@Test
	public void offerWallQueriesCoinsThenShowsForResult3456() {
		fyber.initFyberSDK("u1");
		// Two visits show the transaction id counting up for the user, u1-0 then u1-1, and the
		// reward going from 0.0 to 1.0.
		for (int visit = 0; visit < 2; visit++) {
			fyber.requestOfferWall();
			fyber.showOfferWall();
			assertEquals(3456, playAd());
		}
		assertEquals(List.of("offerWallAvailable()", "rewardOfferWallFinished(0.0, u1-0)",
				"offerWallAvailable()", "rewardOfferWallFinished(1.0, u1-1)"), NativeGame.calls());
	}

	@Test
	public void aCachedAdIsKeptAndHidesLaterFailures() {
		fyber.initFyberSDK("u1");
		// The callbacks are package-visible fields, driven directly to replay each outcome in a
		// fixed order.
		for (RequestCallback callback : List.of(fyber.rewardVideoRequestCallback, fyber.interstitialRequestCallback, fyber.offerWallRequestCallback)) {
			callback.onAdNotAvailable(null);
			callback.onRequestError(RequestError.NULL_CONTEXT_REFERENCE);
			// Until an ad is cached, each failure reports NotAvailable; every onAdAvailable
			// reports Available, but only the first intent is kept, and failures after that report
			// nothing.
			callback.onAdAvailable(new Intent("first"));
			callback.onAdAvailable(new Intent("second"));
			callback.onAdNotAvailable(null);
			callback.onRequestError(RequestError.NULL_CONTEXT_REFERENCE);
		}
		fyber.playVideo();
		fyber.showInterstitial();
		fyber.showOfferWall();
		List<String> expected = new ArrayList<>();
		for (String ad : List.of("fyberAd", "interstitial", "offerWall")) {
			assertEquals("first", game.getNextStartedActivityForResult().intent.getAction());
			expected.addAll(List.of(ad + "NotAvailable()", ad + "NotAvailable()", ad + "Available()", ad + "Available()"));
		}
		// Showing the offer wall also rewards it, with amount 0.0 on the first visit.
		expected.add("rewardOfferWallFinished(0.0, u1-0)");
		assertEquals(expected, NativeGame.calls());
	}
}
