package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service (a billing service can't be had here), bound in
 * Robolectric. It answers unpaid: it owns no purchase and every buy ends cancelled, unless a test's
 * own call gives it a private key; then it sells, signing each purchase with that key.
 */
public class InAppBillingStandIn extends IInAppBillingService.Stub {

	private static final int OK = 0;
	private static final int USER_CANCELED = 1;

	private final Map<String, String[]> owned = new LinkedHashMap<>(); // sku: token, data, signature
	private PrivateKey sellerKey = null;

	/** Binds a new stand-in to the billing service's bind intent, as Google Play would. */
	public static InAppBillingStandIn bind(Application app) {
		InAppBillingStandIn service = new InAppBillingStandIn();
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, "Billing"), service);
		return service;
	}

	/** For a test's own call only: sell from now on, signing each purchase with this key. */
	public void sellSignedWith(PrivateKey key) {
		sellerKey = key;
	}

	/** Plays the buy screen that the game started: the service's answer goes back to the game. */
	public static Intent runBuyScreen(Activity game) {
		ShadowActivity shadow = shadowOf(game);
		Intent answer = shadowOf(game.getApplication()).getNextStartedActivity();
		int result = answer.getIntExtra("RESPONSE_CODE", USER_CANCELED) == OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, result, answer);
		return answer;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Any type but "inapp" gets 5 here; Google Play also supports "subs" on devices that offer
		// subscriptions.
		return "inapp".equals(type) ? OK : 5; // DEVELOPER_ERROR
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			// Any requested SKU gets details with only productId and type; Google Play lists just
			// the app's defined SKUs, with price, title and description.
			details.add(String.format("{\"productId\":\"%s\",\"type\":\"%s\"}", sku, type));
		}
		Bundle answer = answer(isBillingSupported(apiVersion, packageName, type));
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<>();
		ArrayList<String> signatures = new ArrayList<>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[1]);
			signatures.add(purchase[2]);
		}
		Bundle answer = answer(isBillingSupported(apiVersion, packageName, type));
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = answer(owned.containsKey(sku) ? 7 : isBillingSupported(apiVersion, packageName, type)); // 7: ITEM_ALREADY_OWNED
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("RESPONSE_CODE", USER_CANCELED);
		if (answer.getInt("RESPONSE_CODE") == OK && sellerKey != null) {
			String token = UUID.randomUUID().toString();
			String data = new JSONObject(Map.of("packageName", packageName, "productId", sku,
					"developerPayload", developerPayload, "purchaseToken", token)).toString();
			String signature = sign(data);
			// Ownership starts when the buy intent is made, before the buy screen; Google Play
			// records it only once the user completes payment, and also adds orderId, purchaseTime
			// and purchaseState to the data.
			owned.put(sku, new String[] {token, data, signature});
			screen.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
		}
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.values().removeIf(purchase -> purchase[0].equals(purchaseToken)) ? OK : 8; // ITEM_NOT_OWNED
	}

	private static Bundle answer(int response) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", response);
		return answer;
	}

	private String sign(String data) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(sellerKey);
			signature.update(data.getBytes());
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
