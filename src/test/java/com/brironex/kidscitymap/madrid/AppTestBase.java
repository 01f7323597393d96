package com.brironex.kidscitymap.madrid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.base.MyApplication;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.City;
import com.brironex.kidscitymap.madrid.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * Starts the web-service replacement once (on a free port of this machine), points WebServices at
 * it and runs the app's AsyncTasks deterministically.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;
	protected PausedExecutorService executor;

	@Before
	public void startServerAndExecutor() {
		synchronized (AppTestBase.class) {
			if (server == null) {
				server = StubServer.start(0, "stubs/server/seed.xml");
				System.setProperty("ws.base.url", server.baseUrl());
			}
		}
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void stopExecutor() {
		executor.shutdownNow();
	}

	/** Runs queued background work and the main looper until both are quiet. */
	protected void runTasks() {
		shadowOf(getMainLooper()).idle();
		while (executor.runAll() > 0) {
			shadowOf(getMainLooper()).idle();
		}
	}

	protected Session session() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).getSession();
	}

	/** Builds and shows an activity, then lets its tasks finish. */
	protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		runTasks();
		return activity;
	}

	/** The next activity that this one started, checked to be of the given class. */
	protected Intent nextStarted(Activity activity, Class<? extends Activity> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Runs the splash's loading (cities, POI types, subtypes) with no saved user. */
	protected void loadStartData() {
		start(SplashActivity.class, null);
	}

	/** The start data, then the city with that id, that kind of session and user, as MainActivity finds them. */
	protected void enter(Session.SessionType type, int cityId, User user) {
		loadStartData();
		for (City city : session().getCities()) {
			if (city.getId_city() == cityId) session().setCity(city);
		}
		session().setSessionType(type);
		session().setUser(user);
	}

	/** MainActivity in the city with that id for that kind of session. */
	protected MainActivity startMain(Session.SessionType type, int cityId, User user) {
		enter(type, cityId, user);
		return start(MainActivity.class, null);
	}
}
