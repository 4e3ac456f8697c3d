/*
 * Entry activity tying the helpers to Android's lifecycle: creation registers it with an
 * ActivityManager, and a result reaches Activity's own handling only when billing does not claim
 * it.
 */
package org.torbezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.torbezo.purchase.InappPurchaseManager;

/** The launcher: publishes itself for the native game and hands activity results to billing. */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept only for its side effect; the new instance itself is dropped.
		new ActivityManager(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!InappPurchaseManager.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
