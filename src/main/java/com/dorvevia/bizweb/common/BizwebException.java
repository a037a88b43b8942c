package com.dorvevia.bizweb.common;

/**
 * A failure with the code and message that the app shows for it.
 */
public class BizwebException extends Exception {
	private static final long serialVersionUID = 1L;

	private int mErrorCode;
	private String mErrorMessage;

	public BizwebException(int code, String message) {
		super(message);
		mErrorCode = code;
		mErrorMessage = message;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
