package com.fyber.requesters;

/** Fyber SDK stand-in. */
public enum RequestError {
	NULL_CONTEXT_REFERENCE;

	public String getDescription() {
		return name();
	}
}
