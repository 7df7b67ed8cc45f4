package com.obdera.app.info;

/**
 * The device facts the analysis records share (Analysis.deviceInfo).
 */
public class DeviceInfo {
	/** Platform code of Android on the analysis server ("1", as in the other uploads' platform). */
	private String mobileSystem = "1";

	/**
	 * There is no setter, so every instance reports the same code.
	 */
	public String getMobileSystem() { return mobileSystem; }
}
