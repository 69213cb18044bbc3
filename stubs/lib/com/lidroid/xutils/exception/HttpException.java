// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (the library is not served here):
// the failure handed to RequestCallBack.onFailure, either an HTTP status that is not 2xx or an I/O error.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
