package com.obdera.frame.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects shakes from accelerometer readings. It registers itself as soon as it is constructed and
 * keeps samples at least 70 ms apart. For each kept sample it scales the change since the previous
 * one by the elapsed time and compares the result with a threshold. Reaching the threshold calls
 * the listener set through setListener.
 */
public class ShakeDetector implements SensorEventListener {
	private static final int SHAKE_THRESHOLD = 3000;
	private static final int MIN_INTERVAL = 70;

	private Context context;

	private ShakeListener listener;

	private SensorManager sensorManager;
	private float lastX;
	private float lastY;
	private float lastZ;

	private Sensor accelerometer;

	private long lastTime;

	public ShakeDetector(Context context) {
		this.context = context;
		register();
	}

	// 开启监听
	public void register() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// With no sensor service or no accelerometer, nothing is registered and no events arrive.
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	// 停止监听
	public void unregister() {
		sensorManager.unregisterListener(this);
	}

	/**
	 * 设置监听
	 */
	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long current = System.currentTimeMillis();
		long gap = current - lastTime;
		// An event within 70 ms of the last kept one is dropped without updating x, y or z, so the
		// next change is measured against the older sample.
		if (gap < MIN_INTERVAL) {
			return;
		}
		lastTime = current;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltX = x - lastX;
		float deltY = y - lastY;
		float deltZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The change magnitude per millisecond is multiplied by 10000. A change of 21 over 70 ms
		// gives 21 / 70 * 10000 = 3000, which reaches the threshold; a change of 5 over 100 ms
		// gives only 500.
		double speed = Math.sqrt(deltX * deltX + deltY * deltY + deltZ * deltZ) / gap * 10000;
		if (speed >= SHAKE_THRESHOLD) {
			listener.onShake();
		}
	}

	public interface ShakeListener {
		/**
		 * 实现该功能即可实现摇一摇功能
		 */
		public void onShake();
	}
}
