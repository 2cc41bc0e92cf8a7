package com.ixnovio.library.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client on {@link HttpURLConnection}: synchronous GET and form POST, and an asynchronous POST
 * (multipart when the params hold files) reporting to an {@link HttpCallback} on the main thread.
 */
public class HttpRequester {
	static final String CHARSET = "UTF-8";
	/** system property "scheme://host:port" that every requested URL is pointed at */
	public static final String SERVER_PROPERTY = "ixnovio.server";
	/**
	 * Shared by all instances; a cached pool starts a thread per concurrent request and reuses
	 * idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private int connectTimeout;
	private int readTimeout;
	private String charset;

	/** Sets the time limits. */
	public void configure() {
		// In milliseconds. Until configure runs both are 0, which HttpURLConnection treats as no
		// limit.
		connectTimeout = 15000;
		readTimeout = 30000;
	}

	/** Sets the charset asked of the server. */
	public void prepare() {
		// Until prepare runs, open sends no Accept-Charset header.
		charset = CHARSET;
	}

	/**
	 * @return the URL with scheme, host and port replaced by the {@link #SERVER_PROPERTY} setting;
	 *         unchanged when the setting is absent
	 */
	public static String rewrite(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', hostStart + 3);
		return server + (pathStart < 0 ? "" : url.substring(pathStart));
	}

	public Object getSync(String url, RequestParams params) throws IOException {
		String query = params.toString();
		if (query.length() > 0) {
			// Appends to an existing query string instead of starting a second one.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection connection = open(url);
		return read(connection);
	}

	public Object postSync(String url, RequestParams params) throws IOException {
		HttpURLConnection connection = open(url);
		connection.setDoOutput(true);
		// Any file switches the body to multipart, and the text params then go in as parts, not
		// URL-encoded.
		if (params.files.isEmpty()) {
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			OutputStream out = connection.getOutputStream();
			out.write(params.toString().getBytes(CHARSET));
			out.close();
		} else {
			writeMultipart(connection, params);
		}
		return read(connection);
	}

	/** POST in the background; the callback hears of it on the main thread. */
	public void request(final String url, final RequestParams params, final HttpCallback<Object> callback) {
		// Called on the caller's thread before the request is queued, unlike the other callbacks.
		callback.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Object body = postSync(url, params);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					// Only answers with status 300 or more carry a status; connection and other
					// errors report 0.
					final int status = e instanceof HttpStatusException ? ((HttpStatusException) e).status : 0;
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e, status, e.getMessage());
						}
					});
				}
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(rewrite(url)).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		if (charset != null) {
			connection.setRequestProperty("Accept-Charset", charset);
		}
		return connection;
	}

	private static String read(HttpURLConnection connection) throws IOException {
		try {
			int status = connection.getResponseCode();
			// Every status from 300 up counts as a failure, including redirects that
			// HttpURLConnection did not follow.
			if (status >= 300) {
				throw new HttpStatusException(status, connection.getResponseMessage());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			// The body is always decoded as UTF-8, whatever charset the response declares.
			return out.toString(CHARSET);
		} finally {
			// Runs on the error path too.
			connection.disconnect();
		}
	}

	private static void writeMultipart(HttpURLConnection connection, RequestParams params) throws IOException {
		// The boundary must not appear inside any part; the timestamp makes a clash unlikely.
		String boundary = "----ixnovio" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, String> entry : params.params.entrySet()) {
			// Each part is dashes and boundary, its headers, a blank line, the content, then CRLF.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n" + entry.getValue() + "\r\n")
					.getBytes(CHARSET));
		}
		for (Map.Entry<String, File> entry : params.files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(entry.getValue());
			copy(in, out);
			in.close();
			out.write("\r\n".getBytes(CHARSET));
		}
		// The closing delimiter ends in two extra dashes; without it the body is unterminated.
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/** an answer with a status other than 2xx */
	static final class HttpStatusException extends IOException {
		private static final long serialVersionUID = 1L;
		final int status;

		HttpStatusException(int status, String message) {
			// The status is kept apart from the message so that request can pass it to onFailure.
			super("HTTP " + status + " " + message);
			this.status = status;
		}
	}
}
