package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;

/** Fyber SDK stand-in: asks the started SDK's ledger for the coins earned since the previous query. */
public class VirtualCurrencyRequester {

	private final VirtualCurrencyCallback callback;

	private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
		this.callback = callback;
	}

	public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
		return new VirtualCurrencyRequester(callback);
	}

	public void request(Context context) {
		// Answers synchronously and never calls onError, unlike the SDK's server request.
		callback.onSuccess(Fyber.running(context).query());
	}
}
