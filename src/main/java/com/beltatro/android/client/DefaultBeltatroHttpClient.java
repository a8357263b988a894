/*
 * Sends one HttpRequest over HttpURLConnection and returns either an HttpResponse or a
 * BeltatroHttpException. Construction tunes process-wide networking: it turns off keep-alive on
 * very old platform levels and tries to install a 10 MiB response cache. executeRequest sets the
 * method, body headers and caller headers, then connects and writes the body. It copies the
 * response headers, and for codes of 300 and up it reads the error stream into the exception;
 * otherwise it passes the input stream to the given converter as UTF-8. The connection is
 * disconnected on every path.
 */
package com.beltatro.android.client;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.beltatro.android.Utils;
import com.beltatro.android.client.exception.BeltatroHttpException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultBeltatroHttpClient implements HttpClient {

	private static final String TAG = DefaultBeltatroHttpClient.class
			.getSimpleName();

	/**
	 * Both steps act on the whole process, not on this instance, so building a second client
	 * repeats them without further effect on the connection setup.
	 */
	public DefaultBeltatroHttpClient(Context context) {
		disableConnectionReuseIfNecessary();
		enableHttpResponseCache(context);
	}

	@Override
	public HttpResponse executeRequest(HttpRequest request,
			HttpBodyConverter responseConverter, Class responseType)
			throws BeltatroHttpException, IOException {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(request.getUrl());
			// Opened through an overridable hook so a subclass can supply a different connection.
			urlConnection = openConnection(url);
			urlConnection.setDoInput(true);

			// add request method
			HttpRequest.HttpMethod method = request.getMethod();
			urlConnection.setRequestMethod(method.name());

			boolean doOutPut = false;
			// A body is sent only when it is non-null and the declared length is positive; a
			// request with contentLength 0 goes out with no body and no Content-Type even if body
			// bytes exist.
			if (request.getBody() != null && request.getContentLength() > 0) {
				doOutPut = true;
				// set that we will be writing output back to the server
				urlConnection.setDoOutput(true);

				// set any needed headers
				urlConnection.addRequestProperty("Content-Type",
						request.getMimeType());

				// This improves the performance by allowing HttpUrlConnection
				// to know the content length ahead of time
				urlConnection
						.setFixedLengthStreamingMode(request.getContentLength());
				// The declared contentLength, not body.length, is used both here and for streaming
				// mode, so the two must agree or the connection fails while writing or closing.
				urlConnection.addRequestProperty("Content-Length",
						String.valueOf(request.getContentLength()));
			}

			// add any other provided header values
			if (request.getHeaders() != null) {
				// addRequestProperty appends rather than replaces, so a caller-supplied
				// Content-Type or Content-Length becomes a second value next to the ones set
				// above.
				for (Map.Entry<String, String> entry : request.getHeaders()
						.entrySet()) {
					urlConnection.addRequestProperty(entry.getKey(),
							entry.getValue());
				}
			}

			// establish the deferred connection
			urlConnection.connect();

			// Fixed-length streaming mode has to be set before connect, which is why the body is
			// written only after connecting.
			if (doOutPut) {
				// write the request body to the output stream
				OutputStream out = new BufferedOutputStream(
						urlConnection.getOutputStream());
				writeOutputStream(out, request.getBody());
			}

			// get the response
			Map<String, String> headers = new HashMap<String, String>();
			Map<String, List<String>> responseHeaders = urlConnection
					.getHeaderFields();
			if (responseHeaders != null) {
				for (Map.Entry<String, List<String>> field : responseHeaders
						.entrySet()) {
					String name = field.getKey();
					// Only the last value of a repeated header survives, because each value
					// overwrites the previous one under the same name.
					for (String headerValue : field.getValue()) {
						headers.put(name, headerValue);
					}
				}
			}

			// getResponseCode makes the connection read the status line. Any code from 300 up is
			// treated as failure.
			if (urlConnection.getResponseCode() >= 300) {
				// something did not go as expected, error :-(
				InputStream inputStream = urlConnection.getErrorStream();
				String error = null;
				// getErrorStream can return null, for example when there is no error body; error
				// then stays null and the exception's getMessage falls back to the default
				// message.
				if (inputStream != null) {
					error = Utils.inputStreamToString(inputStream).toString();
					Log.d(TAG,
							"Error response. Code: "
									+ urlConnection.getResponseCode()
									+ ", Error: " + error);
				}

				throw new BeltatroHttpException(
						urlConnection.getResponseCode(), urlConnection
								.getResponseMessage(), error);
			} else {
				InputStream inputStream = urlConnection.getInputStream();
				// The body is decoded as UTF-8 whatever charset the response declares, and it is
				// read completely before the finally block disconnects.
				Object responseBody = responseConverter.fromBody(inputStream,
						"UTF-8", responseType);
				return new HttpResponse(urlConnection.getResponseCode(),
						urlConnection.getResponseMessage(), headers,
						responseBody);
			}
		} finally {
			if (urlConnection != null) {
				// Runs after success, after the thrown BeltatroHttpException, and after I/O
				// failures alike.
				urlConnection.disconnect();
			}
		}
	}

	protected HttpURLConnection openConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}

	/**
	 * Closing the buffered stream flushes its bytes to the connection, so the request is not
	 * complete until close returns. On failure the error is logged and rethrown unchanged, and the
	 * stream is left open.
	 */
	private void writeOutputStream(OutputStream out, byte[] bytes) throws IOException {
		try {
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "Exception when writing to stream");
			throw e;
		}
	}

	private static void disableConnectionReuseIfNecessary() {
		// Work around bugs in HTTP connection reuse on old platform versions.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			// DONUT is platform level 4; the system property turns off connection pooling for
			// every HttpURLConnection in the process.
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Installs the platform HTTP response cache through reflection, if it is
	 * available.
	 */
	private static void enableHttpResponseCache(Context context) {
		try {
			// 10 * 1024 * 1024 = 10,485,760 bytes, stored in the "http" folder under the app cache
			// directory.
			long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
			File httpCacheDir = new File(context.getCacheDir(), "http");
			// install is static, hence the null target; any failure, including an absent class, is
			// swallowed and the client runs without a cache.
			Class.forName("android.net.http.HttpResponseCache")
					.getMethod("install", File.class, long.class)
					.invoke(null, httpCacheDir, httpCacheSize);
		} catch (Exception httpResponseCacheNotAvailable) {
		}
	}

}
