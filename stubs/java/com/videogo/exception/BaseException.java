// Stand-in for the camera-cloud SDK's (com.videogo) BaseException: a failed cloud call with its error code.
package com.videogo.exception;

public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mErrorCode;

	public BaseException(String message, int errorCode) {
		super(message + " (" + errorCode + ")");
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
