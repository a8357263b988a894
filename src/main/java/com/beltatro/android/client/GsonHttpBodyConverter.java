/*
 * Converts between JSON and objects with Gson: fromBody decodes a stream into the requested class,
 * and toBody encodes any object to bytes in the given charset.
 */
package com.beltatro.android.client;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GsonHttpBodyConverter<T> implements HttpBodyConverter<T> {
	
	@Override
	public T fromBody(InputStream body, String charset,
			Class responseType) throws IOException {
		Gson gson = new Gson();
		
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(body, charset);
			// Gson parse failures are rethrown as IOException, so callers handle bad JSON the same
			// way as read errors.
			return (T) gson.fromJson(isr, responseType);
		} catch (JsonParseException e) {
			throw new IOException(e);
		} finally {
			// Closing the reader also closes the caller's stream; a failure while closing is
			// ignored so it cannot hide the parse result or error.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {}
			}
		}
	}

	@Override
	public byte[] toBody(Object body, String charset) throws IOException {
		// A null body yields null bytes, which DefaultBeltatroHttpClient treats as no request
		// body.
		if (body == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.toJson(body).getBytes(charset);
	}

}
