package com.fyber.requesters;

import com.fyber.ads.AdFormat;

/** Fyber SDK stand-in. */
public class RewardedVideoRequester extends AdRequester {

	private RewardedVideoRequester(RequestCallback callback) {
		super(callback, AdFormat.REWARDED_VIDEO);
	}

	public static RewardedVideoRequester create(RequestCallback callback) {
		return new RewardedVideoRequester(callback);
	}

	public RewardedVideoRequester withVirtualCurrencyRequester(VirtualCurrencyRequester requester) {
		currencyRequester = requester;
		return this;
	}
}
