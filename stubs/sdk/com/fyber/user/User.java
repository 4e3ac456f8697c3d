package com.fyber.user;

import com.fyber.utils.FyberLogger;

import java.util.Map;
import java.util.TreeMap;

/** Fyber SDK stand-in: the user's values, kept and logged. */
public class User {

	private static final Map<String, Object> VALUES = new TreeMap<>();

	public static void setIap(boolean iap) {
		addCustomValue("iap", iap);
	}

	public static void setIapAmount(float amount) {
		addCustomValue("iapAmount", amount);
	}

	public static void addCustomValue(String key, Object value) {
		VALUES.put(key, value);
		FyberLogger.log("user " + VALUES);
	}
}
