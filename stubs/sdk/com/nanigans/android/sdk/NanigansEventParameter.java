package com.nanigans.android.sdk;

/** Nanigans SDK stand-in: a name and value sent with an event. */
public class NanigansEventParameter {

	final String name;
	final String value;

	public NanigansEventParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
