package com.obdera.med.exam.bank;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * A plain main that starts the app: Robolectric builds its Android sandbox only through its JUnit
 * runner, so this hands LaunchApp to JUnitCore.
 */
public final class AppMain {
	public static void main(String[] args) {
		// The property is set only when it is unset, so a value given on the command line wins.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = JUnitCore.runClasses(LaunchApp.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		// The exit code is 1 when any failure was reported.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
