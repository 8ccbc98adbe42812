/*
 * Checks that DyscApp passes connectivity changes and the end of its start-up work to registered
 * AppListener objects. setUp waits for the start-up run to finish, then adds a listener to the
 * static DyscApp.listeners list, which records each callback as a string in calls. tearDown
 * removes it again so the static list does not carry it into later tests.
 */
package com.ixleria.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's own jobs: the network watch and the start-up work. */
@RunWith(RobolectricTestRunner.class)
public class DyscAppTest {

	private final List<String> calls = new ArrayList<String>();
	private final AppListener listener = new AppListener() {
		public void onAppReady() {
			calls.add("ready");
		}

		public void onNetworkChanged() {
			calls.add("network");
		}
	};
	private DyscApp app;

	@Before
	public void setUp() {
		app = (DyscApp) RuntimeEnvironment.getApplication();
		// the start-up run of onCreate ends first
		for (long end = System.currentTimeMillis() + 5000; !app.ready && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		DyscApp.listeners.add(listener);
	}

	@After
	public void tearDown() {
		DyscApp.listeners.remove(listener);
	}

	@Test
	public void connectivityChangeReachesListeners() {
		// Once the main looper has been idled to deliver the broadcast, a CONNECTIVITY_ACTION
		// broadcast must yield exactly one network call.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[network]", calls.toString());
	}

	@Test
	public void endOfInitializeReachesListeners() throws Exception {
		// InitTask runs again on a separate thread. Joining it and then idling the main looper
		// lets its ready callback arrive before the checks.
		Thread init = new Thread(new InitTask(app));
		init.start();
		init.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.ready);
		assertEquals("[ready]", calls.toString());
	}
}
