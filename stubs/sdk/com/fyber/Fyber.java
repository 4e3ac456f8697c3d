package com.fyber;

import android.app.Activity;
import android.content.Context;

import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.utils.FyberLogger;

/** Fyber SDK stand-in: starts for an app, a user and a security token, and keeps that user's coin ledger. */
public class Fyber {

	private static Fyber sRunning = null;

	private final Context application;
	private final String appId;
	private String userId = "";
	private String securityToken = "";
	private int earned = 0;
	private int reported = 0;

	private Fyber(String appId, Context application) {
		this.appId = appId;
		this.application = application;
	}

	public static Fyber with(String appId, Activity activity) {
		return new Fyber(appId, activity.getApplicationContext());
	}

	public Fyber withUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public Fyber withSecurityToken(String securityToken) {
		this.securityToken = securityToken;
		return this;
	}

	public Settings start() {
		sRunning = this;
		FyberLogger.log("started app " + appId + " for user " + userId + " with token " + securityToken);
		return new Settings();
	}

	/** The SDK started in this app: anything asked of it before start() fails. */
	public static Fyber running(Context context) {
		if (sRunning == null || sRunning.application != context.getApplicationContext()) {
			throw new IllegalStateException("Fyber is not started");
		}
		return sRunning;
	}

	public void earnCoin() {
		earned++;
	}

	/** The coins earned since the previous query. */
	public VirtualCurrencyResponse query() {
		double delta = earned - reported;
		String transactionId = userId + "-" + earned;
		reported = earned;
		return new VirtualCurrencyResponse() {
			public double getDeltaOfCoins() {
				return delta;
			}

			public String getLatestTransactionId() {
				return transactionId;
			}
		};
	}

	/** The stand-in never notifies the user itself. */
	public static class Settings {
		public Settings notifyUserOnCompletion(boolean notify) {
			return this;
		}

		public Settings notifyUserOnReward(boolean notify) {
			return this;
		}
	}
}
