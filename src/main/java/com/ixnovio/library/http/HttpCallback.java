package com.ixnovio.library.http;

/** Result of {@link HttpRequester#request}; every call arrives on the main thread. */
public abstract class HttpCallback<T> {

	/** before the request is sent */
	public void onStart() {
	}

	/** @param t the response body */
	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status, 0 when there was no answer
	 * @param strMsg the error message
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
