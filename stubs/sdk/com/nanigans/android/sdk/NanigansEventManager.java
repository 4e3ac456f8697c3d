package com.nanigans.android.sdk;

import android.content.Context;
import android.util.Log;

/** Nanigans SDK stand-in: started, it logs each event it would send; stopped, it sends nothing. */
public class NanigansEventManager {

	public enum TYPE { USER }

	private static final String TAG = "NanigansSDK";
	private static final NanigansEventManager INSTANCE = new NanigansEventManager();

	private Integer appId = null;
	private String userId = "";

	public static NanigansEventManager getInstance() {
		return INSTANCE;
	}

	/** The stand-in's log is always on. */
	public void setDebug(boolean debug) {
	}

	public void onActivityCreate(Context context, String facebookAppId, Integer appId) {
		this.appId = appId;
		Log.i(TAG, "started app " + appId);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void onDestroy() {
		appId = null;
		Log.i(TAG, "stopped");
	}

	public void trackAppLaunch(String customData) {
		send("launch custom_data=" + customData);
	}

	public void trackPurchase(Float value, String currency, Double sku) {
		send("purchase value=" + value + " currency=" + currency + " sku=" + sku);
	}

	public void trackNanigansEvent(TYPE type, String name, NanigansEventParameter... parameters) {
		StringBuilder event = new StringBuilder(type + " name=" + name);
		for (NanigansEventParameter parameter : parameters) {
			event.append(' ').append(parameter.name).append('=').append(parameter.value);
		}
		send(event.toString());
	}

	private void send(String event) {
		if (appId != null) {
			Log.i(TAG, "app " + appId + " user " + userId + " sends " + event);
		}
	}
}
