/*
 * Wraps the Adjust SDK. The constructor picks the sandbox or production environment, turns on
 * verbose logging and starts the SDK. Two lifecycle methods pass resume and pause on to the SDK.
 * Two tracking methods send events by token, one of them also carrying a revenue amount.
 */
package org.torbezo.adjust;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

public class AdjustManager {

	public AdjustManager(Activity activity, String adjustToken, boolean sandboxMode) {
		String environment = "";
		if (sandboxMode) {
			Log.d("ADJUST","debug");
			environment = AdjustConfig.ENVIRONMENT_SANDBOX;
		}
		else {
			Log.d("ADJUST","prod");
			environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		}
		AdjustConfig config = new AdjustConfig(activity, adjustToken, environment);
		// Change the log level.
		config.setLogLevel(LogLevel.VERBOSE);
		// Initialise the SDK.
		Adjust.onCreate(config);
	}
		
	public void adjustOnResume() {
		Adjust.onResume();
	}
	
	public void adjustOnPause() {
		Adjust.onPause();
	}

	public void trackEvent(String adjustEventToken) {
	    AdjustEvent event = new AdjustEvent(adjustEventToken);
	    Adjust.trackEvent(event);
	}
	
	public void trackRevenue(String adjustEventToken, double revenue) {
		AdjustEvent event = new AdjustEvent(adjustEventToken);
		// Revenue is always tagged with the USD currency code, so the amount passed in must
		// already be in dollars.
		event.setRevenue(revenue, "USD");
	    Adjust.trackEvent(event);
	}
	
}
