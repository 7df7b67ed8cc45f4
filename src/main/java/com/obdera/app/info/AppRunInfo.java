/*
 * Captures the facts of the current app run once and keeps them in a single shared object that
 * every caller of getInstance receives: network type, device model, OS release, app version,
 * operator, device id, resolution and a start timestamp. The first call reads the context and the
 * DeviceInfo argument; later calls ignore both and return the same instance. Setters on that
 * instance therefore change what every holder sees.
 */
package com.obdera.app.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.obdera.analysis.util.TimeUtils;
import com.obdera.frame.device.AppInfo;

/**
 * One row of APP_RUNTIME_INFO (AppRuntimeDao, AppLaunchUploader, JsonHelper). Each property is named
 * after the column it holds.
 */
public class AppRunInfo {
	private static AppRunInfo instance;
	/**
	 * uid is not filled by getInstance and stays null until setUid is called.
	 */
	private String uid, runTime, appKey, netType, mobileSystem, mobileModel, systemVersion, appVersion, operator, deviceId, resolution;

	/** The record of this run, made once; its runTime identifies the run's row (AppRuntimeDao.updateUid). */
	public static AppRunInfo getInstance(Context context, DeviceInfo deviceInfo) {
		if (instance == null) {
			AppRunInfo info = new AppRunInfo();
			// With no active network, the type becomes an empty string rather than null.
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// runTime is fixed at the first call in yyyy-MM-dd HH:mm:ss form and does not advance
			// on later calls unless setRunTime replaces it.
			info.runTime = TimeUtils.getCurrentTimeString();
			info.appKey = AppInfo.getAppKey(context);
			info.netType = network == null ? "" : network.getTypeName();
			// DeviceInfo's mobileSystem is initialised to "1" and has no setter, so a new record
			// always gets "1" here.
			info.mobileSystem = deviceInfo.getMobileSystem();
			info.mobileModel = Build.MODEL;
			info.systemVersion = Build.VERSION.RELEASE;
			info.appVersion = AppInfo.getVersionName(context);
			info.operator = AppInfo.getOperator(context);
			info.deviceId = AppInfo.getDeviceId(context);
			info.resolution = AppInfo.getResolution(context);
			instance = info;
		}
		return instance;
	}

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getRunTime() { return runTime; }
	public void setRunTime(String runTime) { this.runTime = runTime; }
	public String getAppKey() { return appKey; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public String getNetType() { return netType; }
	public void setNetType(String netType) { this.netType = netType; }
	public String getMobileSystem() { return mobileSystem; }
	public void setMobileSystem(String mobileSystem) { this.mobileSystem = mobileSystem; }
	public String getMobileModel() { return mobileModel; }
	public void setMobileModel(String mobileModel) { this.mobileModel = mobileModel; }
	public String getSystemVersion() { return systemVersion; }
	public void setSystemVersion(String systemVersion) { this.systemVersion = systemVersion; }
	public String getAppVersion() { return appVersion; }
	public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
	public String getOperator() { return operator; }
	public void setOperator(String operator) { this.operator = operator; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getResolution() { return resolution; }
	public void setResolution(String resolution) { this.resolution = resolution; }
}
