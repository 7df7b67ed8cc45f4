/*
 * Robolectric test: it gives the shadow LocationManager a last-known GPS fix, starts a fresh
 * LocationProvider, and checks that the coordinates end up as strings in LocalStore.
 */
package com.obdera.analysis.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obdera.analysis.common.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(AppTestRunner.class)
public class LocationProviderTest {

	@Test
	public void thePositionFromTheBaiduStandInIsKeptInLocalStore() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		// The shadow returns this fix to any last-known-location lookup for the GPS provider.
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// the process-wide provider may belong to an earlier test's application: start one for this one
		Field instance = LocationProvider.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field makes getInstance build a provider bound to this test's
		// application.
		instance.set(null, null);

		LocationProvider.getInstance(app).startLocating();
		// Runs the work that startLocating posted to the main looper, so the store is written
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// The stored text matches Double.toString of the doubles set above, so "31.25" and
		// "121.5".
		assertEquals("31.25", LocalStore.getInstance(app).getLatitude());
		assertEquals("121.5", LocalStore.getInstance(app).getLongitude());
	}
}
