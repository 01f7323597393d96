// Stand-in for the Parse Android SDK (a sign-in and push service whose servers can't be had): this device's
// installation record, kept in memory; saving sends nothing.
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseInstallation {
	private static final ParseInstallation current = new ParseInstallation();
	private final Map<String, Object> values = new HashMap<String, Object>();

	private ParseInstallation() {
	}

	public static ParseInstallation getCurrentInstallation() {
		return current;
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public void saveInBackground() {
	}
}
