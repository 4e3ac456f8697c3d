/*
 * Tests billing end to end against InAppBillingStandIn, bound where Google Play's service would
 * be, reading native callbacks from NativeGame.calls(). Every setup is followed by idling the main
 * looper so the service connection arrives before any call. The selling tests generate a fresh RSA
 * pair: the private half signs the purchases and the manager is set up with the public half, so
 * the real signature check runs.
 */
package org.torbezo.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torbezo.activity.ActivityManager;
import org.torbezo.activity.GameActivity;
import org.torbezo.host.NativeGame;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InappPurchaseManagerTest {

	private GameActivity game;
	private InAppBillingStandIn playStore;

	@Before
	public void launch() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		playStore = InAppBillingStandIn.bind(game.getApplication());
	}

	private static void setup(String base64Key) {
		InappPurchaseManager.setupInappPurchaseManager(ActivityManager.mActivity, base64Key, "id", true, "org.torbezo");
		// Delivers onServiceConnected; without it every billing call would fail with code 6.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The test's own key makes the stand-in sell. */
	private Intent buySold() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		playStore.sellSignedWith(pair.getPrivate());
		setup(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
		InappPurchaseManager.sInitiatePurchase("coins_100", "payload");
		// Returns the buy screen's answer, which holds the signed purchase data.
		return InAppBillingStandIn.runBuyScreen(game);
	}

	@Test
	public void setupBindsBillingOrReportsItMissing() {
		setup(InappPurchaseManager.BASE_64_PUBLIC_KEY);
		assertTrue(InappPurchaseManager.getIsDebug());
		assertEquals(List.of(), NativeGame.calls());
		// Makes the next bind fail, so the second setup reports failure 3 at once.
		shadowOf(game.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		setup(InappPurchaseManager.BASE_64_PUBLIC_KEY);
		assertEquals(List.of("purchaseSetupFailed(3, Billing service unavailable)"), NativeGame.calls());
	}

	@Test
	public void queryGivesSkuDetailsOrTheServiceError() {
		setup(InappPurchaseManager.BASE_64_PUBLIC_KEY);
		InappPurchaseManager.sQuerryInventoryAndSKUs("inapp", "coins_100,coins_500");
		// The billing service answers 5 for "subs", and the query passes that code on.
		InappPurchaseManager.sQuerryInventoryAndSKUs("subs", "coins_100");
		assertEquals(List.of("skuDataRecieved([{\"productId\":\"coins_100\",\"type\":\"inapp\"},{\"productId\":\"coins_500\",\"type\":\"inapp\"}])",
				"skuQuerryFailed(5, Inventory query failed)"), NativeGame.calls());
	}

	@Test
	public void unpaidBuyEndsCancelledAndOtherResultsPassBy() {
		setup(InappPurchaseManager.BASE_64_PUBLIC_KEY);
		InappPurchaseManager.sInitiatePurchase("coins_100", "payload");
		InAppBillingStandIn.runBuyScreen(game);
		// A request code other than the purchase one is left to the activity.
		assertFalse(InappPurchaseManager.handleActivityResult(1234, Activity.RESULT_OK, null));
		assertEquals(List.of("purchaseFailed(1, coins_100, 1)"), NativeGame.calls());
	}

	@Test
	public void soldPurchaseIsVerifiedOnlyWithTheMatchingKeyAndSignature() throws Exception {
		Intent answer = buySold();
		String data = answer.getStringExtra("INAPP_PURCHASE_DATA");
		// With a different signature in place, the next delivery of the answer fails verification.
		answer.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(new byte[256], Base64.NO_WRAP));
		shadowOf(game).callOnActivityResult(NAPurchaseManager.PURCHASE_REQUEST, Activity.RESULT_OK, answer);
		// Setting up again with the shipped key, which did not sign this data, keeps the purchase
		// refused.
		setup(InappPurchaseManager.BASE_64_PUBLIC_KEY);
		shadowOf(game).callOnActivityResult(NAPurchaseManager.PURCHASE_REQUEST, Activity.RESULT_OK, answer);
		String refused = "verifyPurchase(" + data + ", false)";
		// Each refusal by native code is followed by purchaseFailed with code 6.
		assertEquals(List.of("verifyPurchase(" + data + ", true)", refused, "purchaseFailed(6, coins_100, 1)",
				refused, "purchaseFailed(6, coins_100, 1)"), NativeGame.calls());
	}

	@Test
	public void verifiedPurchaseIsOwnedUntilConsumedOnceThenCleanupUnbinds() throws Exception {
		String data = buySold().getStringExtra("INAPP_PURCHASE_DATA");
		// Buying an item that is still owned is refused with code 7 before any screen is shown.
		InappPurchaseManager.sInitiatePurchase("coins_100", "payload");
		InappPurchaseManager.sQuerryInventoryAndSKUs("inapp", "coins_100");
		// The first consume succeeds; the second finds the token gone and gets code 8.
		InappPurchaseManager.sPurchaseVerified(data);
		InappPurchaseManager.sPurchaseVerified(data);
		assertEquals(List.of("verifyPurchase(" + data + ", true)", "purchaseFailed(7, coins_100, 1)",
				"verifyPurchase(" + data + ", true)", "skuDataRecieved([{\"productId\":\"coins_100\",\"type\":\"inapp\"}])",
				"purchaseCompleted(0, coins_100, 1)", "purchaseFailed(8, coins_100, 1)"), NativeGame.calls());
		InappPurchaseManager.cleanup();
		// cleanup unbinds the one connection that setup made.
		assertEquals(1, shadowOf(game.getApplication()).getUnboundServiceConnections().size());
	}
}
