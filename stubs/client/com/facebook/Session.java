// Stand-in for the Facebook Android SDK (a sign-in service whose servers can't be had): opening a session
// always succeeds, with no log-in screen; the status callback is posted to the main thread.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Session {
	private static Session activeSession;
	private final SessionState state;

	private Session(SessionState state) {
		this.state = state;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session(SessionState.OPENED);
		activeSession = session;
		if (callback != null)
			post(new Runnable() {
				@Override
				public void run() {
					callback.call(session, session.state, null);
				}
			});
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
