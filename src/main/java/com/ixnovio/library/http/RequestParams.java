package com.ixnovio.library.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Text parameters of a request, plus files for a multipart upload. Null values are left out. */
public final class RequestParams {
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final Map<String, File> files = new LinkedHashMap<String, File>();

	public RequestParams(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Pairs with a null key or value are dropped here, so encode never sees null.
			if (entry.getKey() != null && entry.getValue() != null) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		// Checked when added, so a missing file fails at once rather than in the middle of an
		// upload.
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		// The same key again replaces the earlier file but keeps its first position.
		files.put(key, file);
	}

	/** @return the text parameters URL-encoded: {@code k=v&k2=v2} */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, HttpRequester.CHARSET);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this path is not expected.
			throw new IllegalStateException(e);
		}
	}
}
