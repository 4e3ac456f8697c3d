package com.fyber.currency;

/** Fyber SDK stand-in: a currency server's error. */
public interface VirtualCurrencyErrorResponse {
	String getErrorMessage();
}
