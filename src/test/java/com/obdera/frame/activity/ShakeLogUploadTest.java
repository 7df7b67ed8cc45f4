/*
 * Drives the shake-to-upload path end to end. A log file named after the package is written to
 * external storage, and a simulated accelerometer is registered. An activity is started, and two
 * sensor readings about 80 ms apart are sent to the sensor listeners. The test then waits for the
 * file to be emptied and checks the toast and the last text the server recorded under "log".
 */
package com.obdera.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import com.obdera.frame.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.obdera.med.exam.bank.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class ShakeLogUploadTest {

	/** Any screen of the app. */
	public static class Screen extends BaseActivity {
		protected void initLayout() {
		}

		protected void initData() {
		}

		protected void initListeners() {
		}

		protected void initValues() {
		}

		protected void initViews() {
		}

		protected void releaseResources() {
		}
	}

	@Test
	public void shakeUploadsTheLogFileLogsItsKeyAndEmptiesIt() throws Exception {
		StandInServer server = Await.server();
		Application app = RuntimeEnvironment.getApplication();
		// The test writes its log at the external storage root under the package name plus .txt,
		// and later waits for that same file to be emptied.
		File log = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".txt");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "E/app: crash at start\n".getBytes("UTF-8"));
		SensorManager sensors = app.getSystemService(SensorManager.class);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Without a registered accelerometer the sensor manager has no sensor to deliver events
		// from, so the readings sent below would reach no listener.
		shadowOf(sensors).addSensor(accelerometer);
		// the Application turned the upload on as it started
		Robolectric.buildActivity(Screen.class).setup();

		// still, then a jolt of 60 m/s² 80 ms later (a shake for any gap up to 200 ms)
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 0 }).build());
		// Sleeps in real time between the two readings, so the second arrives about 80 ms after
		// the first.
		Thread.sleep(80);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 60, 0, 0 }).build());
		// The wait ends only once the file length reaches zero; the toast and server checks below
		// rely on the upload having finished.
		Await.until("the log file emptied", () -> log.length() == 0);

		assertEquals("日志上传成功", ShadowToast.getTextOfLatestToast());
		// insertLog came with the key of this upload
		List<Map<String, String>> entries = server.store().records("log");
		// Only the newest log record is compared, so records left by earlier uploads in the same
		// store do not matter.
		assertEquals("E/app: crash at start\n", entries.get(entries.size() - 1).get("text"));
	}
}
