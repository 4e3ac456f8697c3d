package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

/** Fyber SDK stand-in. */
public interface RequestCallback {
	void onAdAvailable(Intent intent);
	void onAdNotAvailable(AdFormat adFormat);
	void onRequestError(RequestError error);
}
