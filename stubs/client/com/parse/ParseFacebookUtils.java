// Stand-in for the Parse Android SDK (a sign-in and push service whose servers can't be had): Facebook
// log-in opens the Facebook stand-in session, asks it for "me" and gives one ParseUser per Facebook id.
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class ParseFacebookUtils {
	private static final Map<String, ParseUser> usersByFacebookId = new HashMap<String, ParseUser>();

	public static void initialize(String facebookAppId) {
	}

	public static void logIn(Activity activity, final LogInCallback callback) {
		Session.openActiveSession(activity, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser me, Response response) {
						if (me == null)
							callback.done(null, new ParseException(ParseException.OTHER_CAUSE, response.getError().getErrorMessage()));
						else
							callback.done(userFor(me), null);
					}
				});
			}
		});
	}

	/** The stand-in log-in needs no result from another activity. */
	public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
	}

	private static ParseUser userFor(GraphUser me) {
		synchronized (usersByFacebookId) {
			ParseUser user = usersByFacebookId.get(me.getId());
			if (user == null) {
				user = new ParseUser();
				user.setUsername(me.getId());
				Object email = me.getProperty("email");
				user.setEmail(email != null ? email.toString() : null);
				usersByFacebookId.put(me.getId(), user);
			}
			return user;
		}
	}
}
