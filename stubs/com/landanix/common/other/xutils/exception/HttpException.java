// Stand-in for xUtils 2's HttpException: a failed request, with the HTTP status when there was one.
package com.landanix.common.other.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	/** An HTTP error status (300 and above). */
	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	/** A transport failure; the code is 0. */
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
