package com.obdera.app.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.obdera.analysis.util.TimeUtils;
import com.obdera.frame.device.AppInfo;

/**
 * One row of APP_RUNTIME_INFO (AppRuntimeDao, AppLaunchUploader, JsonHelper). The properties hold the
 * table's columns in the DAO's order: uid, runTime, appKey, netType, mobileSystem, mobileModel,
 * systemVersion, appVersion, operator, deviceId, resolution.
 */
public class AppRunInfo {
	private static AppRunInfo instance;
	private String sessionId, appVersion, deviceId, networkType, runType, deviceModel, osVersion, androidId, screenResolution, networkOperator, appPackage;

	/** The record of this run, made once; its runTime identifies the run's row (AppRuntimeDao.updateUid). */
	public static AppRunInfo getInstance(Context context, DeviceInfo deviceInfo) {
		if (instance == null) {
			AppRunInfo info = new AppRunInfo();
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			info.appVersion = TimeUtils.getCurrentTimeString();
			info.deviceId = AppInfo.getAppKey(context);
			info.networkType = network == null ? "" : network.getTypeName();
			info.runType = deviceInfo.getMobileSystem();
			info.deviceModel = Build.MODEL;
			info.osVersion = Build.VERSION.RELEASE;
			info.androidId = AppInfo.getVersionName(context);
			info.screenResolution = AppInfo.getOperator(context);
			info.networkOperator = AppInfo.getDeviceId(context);
			info.appPackage = AppInfo.getResolution(context);
			instance = info;
		}
		return instance;
	}

	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public String getAppVersion() { return appVersion; }
	public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getNetworkType() { return networkType; }
	public void setNetworkType(String networkType) { this.networkType = networkType; }
	public String getRunType() { return runType; }
	public void setRunType(String runType) { this.runType = runType; }
	public String getDeviceModel() { return deviceModel; }
	public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
	public String getOsVersion() { return osVersion; }
	public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
	public String getAndroidId() { return androidId; }
	public void setAndroidId(String androidId) { this.androidId = androidId; }
	public String getScreenResolution() { return screenResolution; }
	public void setScreenResolution(String screenResolution) { this.screenResolution = screenResolution; }
	public String getNetworkOperator() { return networkOperator; }
	public void setNetworkOperator(String networkOperator) { this.networkOperator = networkOperator; }
	public String getAppPackage() { return appPackage; }
	public void setAppPackage(String appPackage) { this.appPackage = appPackage; }
}
