package com.fyber.utils;

import android.util.Log;

/** Fyber SDK stand-in: its log, written while logging is enabled. */
public class FyberLogger {

	private static boolean sEnabled = false;

	public static void enableLogging(boolean enabled) {
		sEnabled = enabled;
	}

	public static void log(String message) {
		if (sEnabled) {
			Log.i("FyberSDK", message);
		}
	}
}
