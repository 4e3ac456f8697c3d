/*
 * Lets tests read back the shadowed host calls: call formats each as name(args) with
 * TextUtils.join, so call("purchaseCompleted", 0, "gem", "1") logs purchaseCompleted(0, gem, 1),
 * and calls() or logs(tag) return the message text ShadowLog kept for that tag; verifyPurchase
 * just returns its isVerified argument.
 */
package org.torbezo.host;

import android.text.TextUtils;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.torbezo.ads.FyberManager;
import org.torbezo.googleadid.GetGoogleAdId;
import org.torbezo.purchase.InappPurchaseManager;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the game's native code (the host, absent here): Robolectric shadows of every native
 * method, each logging its call with its arguments under the tag NATIVE.
 */
public class NativeGame {

	static void call(String method, Object... args) {
		Log.i("NATIVE", method + "(" + TextUtils.join(", ", args) + ")");
	}

	public static List<String> calls() {
		return logs("NATIVE");
	}

	public static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Implements(FyberManager.class)
	public static class Fyber {
		@Implementation protected void fyberAdAvailable() { call("fyberAdAvailable"); }
		@Implementation protected void fyberAdNotAvailable() { call("fyberAdNotAvailable"); }
		@Implementation protected void rewardVideoFinished(double amount) { call("rewardVideoFinished", amount); }
		@Implementation protected void interstitialAvailable() { call("interstitialAvailable"); }
		@Implementation protected void interstitialNotAvailable() { call("interstitialNotAvailable"); }
		@Implementation protected void offerWallAvailable() { call("offerWallAvailable"); }
		@Implementation protected void offerWallNotAvailable() { call("offerWallNotAvailable"); }
		@Implementation protected void rewardOfferWallFinished(double amount, String transactionId) {
			call("rewardOfferWallFinished", amount, transactionId);
		}
	}

	@Implements(GetGoogleAdId.class)
	public static class GoogleAdId {
		@Implementation protected static void receiveGoogleAdId(String adid) { call("receiveGoogleAdId", adid); }
	}

	@Implements(InappPurchaseManager.class)
	public static class Purchase {
		@Implementation protected static boolean verifyPurchase(String signedData, boolean isVerified) {
			call("verifyPurchase", signedData, isVerified);
			return isVerified;
		}
		@Implementation protected static void skuQuerryFailed(int code, String msg) { call("skuQuerryFailed", code, msg); }
		@Implementation protected static void skuDataRecieved(String details) { call("skuDataRecieved", details); }
		@Implementation protected static void purchaseCompleted(int code, String productId, String quantity) {
			call("purchaseCompleted", code, productId, quantity);
		}
		@Implementation protected static void purchaseFailed(int code, String productId, String quantity) {
			call("purchaseFailed", code, productId, quantity);
		}
		@Implementation protected static void purchaseSetupFailed(int code, String msg) { call("purchaseSetupFailed", code, msg); }
	}
}
