// Stand-in for the Parse Android SDK (a sign-in and push service whose servers can't be had): log-in result,
// either a user or an exception.
package com.parse;

public interface LogInCallback {
	void done(ParseUser user, ParseException e);
}
