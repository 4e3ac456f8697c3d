/*
 * Drives Google Play in-app billing v3 through a bound AIDL service and reports every outcome to
 * native code through InappPurchaseManager's static callbacks. The service arrives asynchronously
 * in onServiceConnected; before that, and after a disconnect or cleanup, service() throws
 * RemoteException, so calls fail with code 6. A buy runs initiatePurchase, then the screen's
 * answer in handleActivityResult, then verify, and ends when native code calls purchaseVerified,
 * which consumes the item.
 */
package org.torbezo.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Google Play in-app billing, version 3. Binds the billing service and answers through the native
 * callbacks that InappPurchaseManager declares.
 **/
public class NAPurchaseManager implements ServiceConnection {

	/**
	 * Request code for the buy screen; handleActivityResult claims only results that carry it.
	 */
	static final int PURCHASE_REQUEST = 10001;

	//billing response codes
	private static final int OK = 0;
	private static final int USER_CANCELED = 1;
	private static final int ERROR = 6;

	private static final int API_VERSION = 3;
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String QUANTITY = "1";

	boolean mDebug;
	private final Activity mActivity;
	private final String mBase64Key;
	private final String mAppID;
	private IInAppBillingService mService = null;
	/**
	 * Last SKU passed to initiatePurchase, so a failed buy result, which carries no purchase data,
	 * can still name the product.
	 */
	private String mSku = "";

	public NAPurchaseManager(Activity act, String base64Key, String id, boolean isDebug, String appID) {
		mActivity = act;
		mBase64Key = base64Key;
		mDebug = isDebug;
		mAppID = appID;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The package pins the implicit bind intent to the Play Store app; since Android 5.0,
		// bindService rejects implicit service intents that have no package.
		intent.setPackage("com.android.vending");
		// A false return is reported at once as failure 3; success is confirmed only later, in
		// onServiceConnected.
		if (!act.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
			InappPurchaseManager.purchaseSetupFailed(3, "Billing service unavailable");
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		mService = IInAppBillingService.Stub.asInterface(binder);
		try {
			// Only a failure sends a callback; a supported service stays silent.
			int response = service().isBillingSupported(API_VERSION, mAppID, "inapp");
			if (response != OK) {
				InappPurchaseManager.purchaseSetupFailed(response, "In-app billing not supported");
			}
		} catch (RemoteException e) {
			InappPurchaseManager.purchaseSetupFailed(ERROR, e.getMessage());
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	public void cleanup() {
		mActivity.unbindService(this);
		mService = null;
	}

	/** Owned items that are not consumed yet go to verification first, then the SKUs' details. */
	public void querryInventoryAndSKUs(String skuKey, String sSku) {
		try {
			Bundle owned = service().getPurchases(API_VERSION, mAppID, skuKey, null);
			int response = owned.getInt(RESPONSE_CODE);
			if (response == OK) {
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// Each owned, unconsumed item gets a verifyPurchase callback before the SKU data,
				// so native code can redeem it; both lists are read with the same index.
				for (int i = 0; i < data.size(); i++) {
					verify(data.get(i), signatures.get(i));
				}
				Bundle skus = new Bundle();
				// Split exactly as given: "coins_100,coins_500" becomes two ids, and spaces are
				// not trimmed.
				skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(sSku.split(","))));
				Bundle details = service().getSkuDetails(API_VERSION, mAppID, skuKey, skus);
				response = details.getInt(RESPONSE_CODE);
				if (response == OK) {
					// Joins the details into one JSON array text: entries a and b give "[a,b]",
					// and none gives "[]".
					InappPurchaseManager.skuDataRecieved("[" + TextUtils.join(",", details.getStringArrayList("DETAILS_LIST")) + "]");
					return;
				}
			}
			InappPurchaseManager.skuQuerryFailed(response, "Inventory query failed");
		} catch (RemoteException e) {
			InappPurchaseManager.skuQuerryFailed(ERROR, e.getMessage());
		}
	}

	public void initiatePurchase(String sku, String payload) {
		mSku = sku;
		try {
			Bundle buy = service().getBuyIntent(API_VERSION, mAppID, sku, "inapp", payload);
			int response = buy.getInt(RESPONSE_CODE);
			if (response != OK) {
				InappPurchaseManager.purchaseFailed(response, sku, QUANTITY);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// The buy screen's answer comes back to the activity's onActivityResult under
			// PURCHASE_REQUEST.
			mActivity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_REQUEST, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			InappPurchaseManager.purchaseFailed(ERROR, sku, QUANTITY);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_REQUEST) {
			return false;
		}
		// A missing intent counts as a cancel; a missing RESPONSE_CODE extra defaults to OK, so
		// the result code and the purchase data decide.
		int response = data == null ? USER_CANCELED : data.getIntExtra(RESPONSE_CODE, OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode == Activity.RESULT_OK && response == OK && purchaseData != null) {
			verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
		} else {
			// An OK response that still failed, e.g. RESULT_OK with no purchase data, becomes 1,
			// so this path never reports a failure as 0; other codes pass through unchanged.
			InappPurchaseManager.purchaseFailed(response == OK ? USER_CANCELED : response, mSku, QUANTITY);
		}
		// True even for failures, so GameActivity skips the default handling for every purchase
		// result.
		return true;
	}

	/** The native side calls this once it has accepted the purchase: consume it. */
	public void purchaseVerified(String purchasedItemBundle) {
		// Read before the try so that every callback below names the product; it is empty if the
		// bundle is not JSON with a productId.
		String productId = productId(purchasedItemBundle);
		try {
			int response = service().consumePurchase(API_VERSION, mAppID, new JSONObject(purchasedItemBundle).getString("purchaseToken"));
			if (response == OK) {
				InappPurchaseManager.purchaseCompleted(response, productId, QUANTITY);
			} else {
				InappPurchaseManager.purchaseFailed(response, productId, QUANTITY);
			}
		} catch (JSONException | RemoteException e) {
			InappPurchaseManager.purchaseFailed(ERROR, productId, QUANTITY);
		}
	}

	/** Checks the purchase's signature with the app's public key; native code then accepts or refuses it. */
	private void verify(String purchaseData, String signature) {
		boolean verified;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The key must be the Base64 X.509 encoding of an RSA public key; a malformed key
			// throws, and the catch turns that into an unverified result rather than a crash.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mBase64Key, Base64.DEFAULT))));
			sig.update(purchaseData.getBytes());
			verified = !TextUtils.isEmpty(signature) && sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			verified = false;
		}
		// Native code decides and may accept even an unverified purchase; its refusal is reported
		// as code 6 with the product id read from the data.
		if (!InappPurchaseManager.verifyPurchase(purchaseData, verified)) {
			InappPurchaseManager.purchaseFailed(ERROR, productId(purchaseData), QUANTITY);
		}
	}

	private static String productId(String purchaseData) {
		try {
			return new JSONObject(purchaseData).getString("productId");
		} catch (JSONException e) {
			return "";
		}
	}

	private IInAppBillingService service() throws RemoteException {
		if (mService == null) {
			throw new RemoteException("Billing service not connected");
		}
		return mService;
	}
}
