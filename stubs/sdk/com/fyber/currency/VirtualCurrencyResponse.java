package com.fyber.currency;

/** Fyber SDK stand-in: the coins earned since the previous query. */
public interface VirtualCurrencyResponse {
	double getDeltaOfCoins();
	String getLatestTransactionId();
}
