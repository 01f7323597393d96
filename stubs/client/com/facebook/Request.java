// Stand-in for the Facebook Android SDK (a sign-in service whose servers can't be had): Graph requests answered
// in memory. "me" comes from the system properties facebook.me.id (default 1000001) and facebook.me.email
// (default none); a POST to me/feed with an open session is kept in a list. Callbacks are posted to the main thread.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {
	private static final List<Bundle> postedFeed = new ArrayList<Bundle>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		GraphUser me = null;
		Response response;
		if (session == null || !session.isOpened()) {
			response = new Response(new FacebookRequestError("no open session"));
		} else {
			final String id = System.getProperty("facebook.me.id", "1000001");
			final String email = System.getProperty("facebook.me.email");
			me = new GraphUser() {
				@Override
				public String getId() {
					return id;
				}

				@Override
				public Object getProperty(String propertyName) {
					return "email".equals(propertyName) ? email : null;
				}
			};
			response = new Response(null);
		}
		final GraphUser user = me;
		final Response result = response;
		Session.post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(user, result);
			}
		});
	}

	public void executeAsync() {
		final Response response;
		if (session == null || !session.isOpened()) {
			response = new Response(new FacebookRequestError("no open session"));
		} else if (httpMethod != HttpMethod.POST || !"me/feed".equals(graphPath)) {
			response = new Response(new FacebookRequestError("not answered by the stand-in: " + httpMethod + " " + graphPath));
		} else {
			synchronized (postedFeed) {
				postedFeed.add(parameters != null ? new Bundle(parameters) : new Bundle());
			}
			response = new Response(null);
		}
		if (callback != null)
			Session.post(new Runnable() {
				@Override
				public void run() {
					callback.onCompleted(response);
				}
			});
	}

	/** Stand-in only: the parameters of every story posted to me/feed so far, oldest first (for tests). */
	public static List<Bundle> getPostedFeed() {
		synchronized (postedFeed) {
			return new ArrayList<Bundle>(postedFeed);
		}
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
