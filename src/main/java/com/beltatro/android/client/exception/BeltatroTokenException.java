package com.beltatro.android.client.exception;

/**
 * Thrown when a call needs a token and none is held, or the held one has expired.
 */
public class BeltatroTokenException extends Exception {

	public BeltatroTokenException(String message) {
		super(message);
	}
}
