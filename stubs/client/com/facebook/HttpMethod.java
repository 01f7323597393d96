// Stand-in for the Facebook Android SDK (a sign-in service whose servers can't be had): Graph request methods.
package com.facebook;

public enum HttpMethod {
	GET,
	POST
}
