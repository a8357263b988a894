/*
 * Carries the status code, status message and raw error body of a failed HTTP reply. getMessage
 * prefers a readable text taken from that body.
 */
package com.beltatro.android.client.exception;

import org.json.JSONException;
import org.json.JSONObject;

public class BeltatroHttpException extends Exception {

	private final int responseCode;
	private final String responseMessage;
	private final String error;

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public String getError() {
		return error;
	}

	public BeltatroHttpException(int responseCode, String responseMessage,
			String error) {
		super();
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
		this.error = error;
	}

	/**
	 * An error of {"error_description":"bad code"} yields "bad code". A body that is not JSON, or
	 * JSON lacking that key, makes getString throw, and the raw error text is returned. With no
	 * error body the default message, normally null here, is used.
	 */
	@Override
	public String getMessage() {
		if (error != null) {
			try {
				JSONObject json = new JSONObject(error);
				return json.getString("error_description");
			} catch (JSONException e) {
				return error;
			}
		}
		return super.getMessage();
	}
}
