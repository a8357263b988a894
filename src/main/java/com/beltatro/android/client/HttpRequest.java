/*
 * Immutable description of one outgoing call, read by DefaultBeltatroHttpClient. The method, URL,
 * headers, body bytes, MIME type and declared length are set once at construction and exposed
 * through getters.
 */
package com.beltatro.android.client;

import java.util.Map;

public class HttpRequest {

	private final HttpMethod method;

	private final String url;

	private final Map<String, String> headers;

	private final byte[] body;

	private final String mimeType;

	/**
	 * Kept separately from body.length; the client uses this value both to decide whether a body
	 * is sent and as its Content-Length.
	 */
	private final int contentLength;

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}

	public HttpRequest(HttpMethod method, String url,
			Map<String, String> headers, byte[] body, String mimeType, int contentLength) {
		// The headers map and body array are stored as passed, so later changes by the caller show
		// through the getters.
		this.method = method;
		this.url = url;
		this.headers = headers;
		this.body = body;
		this.mimeType = mimeType;
		this.contentLength = contentLength;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public byte[] getBody() {
		return body;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getContentLength() {
		return contentLength;
	}

}
