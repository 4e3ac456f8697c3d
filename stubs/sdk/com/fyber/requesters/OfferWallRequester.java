package com.fyber.requesters;

import com.fyber.ads.AdFormat;

/** Fyber SDK stand-in. */
public class OfferWallRequester extends AdRequester {

	private OfferWallRequester(RequestCallback callback) {
		super(callback, AdFormat.OFFER_WALL);
	}

	public static OfferWallRequester create(RequestCallback callback) {
		return new OfferWallRequester(callback);
	}

	/** The stand-in's offer wall redirects nowhere. */
	public OfferWallRequester closeOnRedirect(boolean closeOnRedirect) {
		return this;
	}
}
