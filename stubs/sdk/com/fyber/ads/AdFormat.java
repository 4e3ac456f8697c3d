package com.fyber.ads;

/** Fyber SDK stand-in. */
public enum AdFormat {
	REWARDED_VIDEO, INTERSTITIAL, OFFER_WALL
}
