// Stand-in for the Facebook Android SDK (a sign-in service whose servers can't be had): session states.
package com.facebook;

public enum SessionState {
	OPENED,
	CLOSED
}
