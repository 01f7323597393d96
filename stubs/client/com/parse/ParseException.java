// Stand-in for the Parse Android SDK (a sign-in and push service whose servers can't be had): a failed call.
package com.parse;

public class ParseException extends Exception {
	static final int OTHER_CAUSE = -1;
	static final int INVALID_LOGIN = 101;
	static final int USERNAME_TAKEN = 202;

	private final int code;

	public ParseException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
