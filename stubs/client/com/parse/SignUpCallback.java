// Stand-in for the Parse Android SDK (a sign-in and push service whose servers can't be had): sign-up result,
// e is null on success.
package com.parse;

public interface SignUpCallback {
	void done(ParseException e);
}
