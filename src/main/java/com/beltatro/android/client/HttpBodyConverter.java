/*
 * Contract for turning a response stream into an object of a given type and an object into request
 * body bytes.
 */
package com.beltatro.android.client;

import java.io.IOException;
import java.io.InputStream;

public interface HttpBodyConverter<T> {

	public T fromBody(InputStream body, String charset, Class<T> responseType)
			throws IOException;

	public byte[] toBody(Object body, String charset) throws IOException;
}
