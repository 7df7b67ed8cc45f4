package com.obdera.med.exam.bank;

import java.lang.reflect.Method;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

/** Robolectric's runner; when a test ends, what its app still has going is ended (AppStart.settle). */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		// Robolectric makes one instance of this lifecycle for each test that this runner runs.
		return Settling.class;
	}

	/** Made inside each test's sandbox, where it reaches the app's classes. */
	public static class Settling extends DefaultTestLifecycle {
		@Override
		public void afterTest(Method method) {
			// The app's leftover work is settled first, before the default lifecycle's own
			// after-test step runs.
			AppStart.settle();
			super.afterTest(method);
		}
	}
}
