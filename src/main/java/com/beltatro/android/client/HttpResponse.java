package com.beltatro.android.client;

import java.util.Map;

/**
 * Holds one response; the body is already converted by the request's HttpBodyConverter.
 */
public class HttpResponse<T> {

	private final int code;

	private final String message;

	private final Map<String, String> headers;

	private final T body;

	public HttpResponse(int code, String message, Map<String, String> headers,
			T body) {
		this.code = code;
		this.message = message;
		this.headers = headers;
		this.body = body;
	}

	public T getBody() {
		return body;
	}

}
