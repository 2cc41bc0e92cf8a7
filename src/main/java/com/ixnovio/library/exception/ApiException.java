package com.ixnovio.library.exception;

/** A request that cannot be made, e.g. without network. */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}
}
