// Stand-in for the Parse Android SDK (a sign-in and push service whose servers can't be had): accounts are
// kept in a process-wide map by user name; callbacks are posted to the main thread.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ParseUser {
	private static final Map<String, ParseUser> users = new HashMap<String, ParseUser>();

	private String username;
	private String password;
	private String email;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void signUpInBackground(final SignUpCallback callback) {
		ParseException error = null;
		synchronized (users) {
			// This stub checks only whether the user name is taken and accepts a null name or
			// password; the Parse SDK rejects a missing user name or password before it sends the
			// request.
			if (users.containsKey(username))
				error = new ParseException(ParseException.USERNAME_TAKEN, "username " + username + " already taken");
			else
				users.put(username, this);
		}
		final ParseException result = error;
		post(new Runnable() {
			@Override
			public void run() {
				callback.done(result);
			}
		});
	}

	public static void logInInBackground(String username, String password, final LogInCallback callback) {
		ParseUser user;
		synchronized (users) {
			user = users.get(username);
		}
		if (user != null && (user.password == null ? password != null : !user.password.equals(password)))
			user = null;
		final ParseUser result = user;
		post(new Runnable() {
			@Override
			public void run() {
				if (result != null)
					callback.done(result, null);
				else
					callback.done(null, new ParseException(ParseException.INVALID_LOGIN, "invalid login credentials"));
			}
		});
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
