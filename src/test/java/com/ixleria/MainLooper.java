/*
 * Polls a condition between runs of Robolectric's main looper and sleeps 10 ms between polls so
 * other threads can progress. It fails with the given description once the time runs out.
 */
package com.ixleria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: replies and pictures arrive from other threads. */
public final class MainLooper {

	private MainLooper() {
	}

	public static void waitFor(long millis, String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				// Idles once more so that work posted together with the awaited result also runs
				// before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
