// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (the library is not served here):
// the failure handed to RequestCallBack.onFailure, either an HTTP status that is not 2xx or an I/O error.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	/** The HTTP status, or 0 when the request failed before a status came back. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
