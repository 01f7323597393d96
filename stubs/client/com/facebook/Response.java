// Stand-in for the Facebook Android SDK (a sign-in service whose servers can't be had): a Graph request's
// outcome; getError() is null on success.
package com.facebook;

public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
