package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.AdActivity;
import com.fyber.ads.AdFormat;

/**
 * Fyber SDK stand-in: what the ad requesters share. A request before Fyber
 * starts throws; after it, the ad is available at once, as the ad screen.
 */
public abstract class AdRequester {

	private final RequestCallback callback;
	private final AdFormat format;
	VirtualCurrencyRequester currencyRequester = null;

	AdRequester(RequestCallback callback, AdFormat format) {
		this.callback = callback;
		this.format = format;
	}

	public void request(Context context) {
		Fyber.running(context);
		callback.onAdAvailable(AdActivity.intent(context, format, currencyRequester));
	}
}
