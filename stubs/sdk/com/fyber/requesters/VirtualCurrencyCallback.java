package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

/** Fyber SDK stand-in. */
public interface VirtualCurrencyCallback {
	void onSuccess(VirtualCurrencyResponse response);
	void onError(VirtualCurrencyErrorResponse error);
	void onRequestError(RequestError error);
}
