package com.obdera.frame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test help: the stand-in server, and running the main looper until an answer is in. */
public final class Await {

	private Await() {
	}

	/** The stand-in server of this sandbox, the JVM's http proxy pointed at it. */
	public static StandInServer server() {
		try {
			return StandInServer.startAsProxy();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Idles the main looper until the condition holds; fails after about 10 s. */
	public static void until(String what, BooleanSupplier condition) {
		// 500 rounds of a 20 ms sleep give the 10 s limit. The idle work itself adds to that.
		for (int i = 0; i < 500; i++) {
			// Idle first, so a condition met by the callbacks just run is seen in the same round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}
}
