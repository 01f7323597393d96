// Stand-in for the Facebook Android SDK (a sign-in service whose servers can't be had): a Graph user.
package com.facebook.model;

public interface GraphUser {
	String getId();

	Object getProperty(String propertyName);
}
