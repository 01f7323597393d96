package com.brironex.kidscitymap.madrid;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
