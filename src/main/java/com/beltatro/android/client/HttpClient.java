/*
 * Contract for running one request and decoding a successful reply with the supplied converter and
 * target class.
 */
package com.beltatro.android.client;

import com.beltatro.android.client.exception.BeltatroHttpException;

import java.io.IOException;

public interface HttpClient {

	public HttpResponse executeRequest(HttpRequest request, HttpBodyConverter responseConverter, Class responseType)
			throws BeltatroHttpException, IOException;
}
