/*
 * Runs the app's background reporting once, when the service is created: if a network is available
 * it checks the install signature, uploads the stored app-run record, submits the member ID,
 * uploads the saved start time, and then calls the application's getWatchDog. Each step builds its
 * own helper around the application context and fires an asynchronous request, so onCreate returns
 * before any server reply arrives. Binding is not supported, and onStartCommand adds nothing of
 * its own.
 */
package com.obdera.frame.analysis;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obdera.frame.account.AppPreference;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;

/**
 * 后台检测用户签名及提交手机应用运行信息
 */
public class AppService extends Service {
	public static final String TAG = "AppService";
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// With no network nothing runs, and the stored run record and start time stay in place for
		// a later creation.
		if (NetworkUtil.isNetworkAvailable(context)) {
			Logger2.info(TAG, "开始检查更新及提交统计数据");
			checkSign();
			uploadPhoneInfo();
			updateMemberLevel();
			uploadUseTime();
			BaseApplication app = (BaseApplication) getApplication();
			app.getWatchDog();
		}
	}

	// 验签
	private void checkSign() {
		SignChecker checker = new SignChecker(context.getApplicationContext());
		checker.checkSign();

	}

	// 提交手机数据
	private void uploadPhoneInfo() {
		String runRecord = AppPreference.getAppRunRecord();
		String[] arrays = runRecord.split(",");
		if (arrays != null && arrays.length > 0) {
			PhoneInfoUploader uploader = new PhoneInfoUploader(context.getApplicationContext());
			uploader.upload(runRecord);
		}
	}

	// 更新联盟ID
	private void updateMemberLevel() {
		MemberLevelUpdater updater = new MemberLevelUpdater(context.getApplicationContext());
		updater.update();
	}

	// 提交使用时长
	private void uploadUseTime() {
		long startTime = AppPreference.getAppStartTime();
		// A stored value above 43200 (12 * 60 * 60) clears the saved start time, but the startTime
		// already read is still uploaded below.
		if (startTime > 12 * 60 * 60) {
			AppPreference.setAppStartTime(0L);  // 超过12小时则重置
		}
		if (startTime > 0) {
			UseTimeUploader timeUploader = new UseTimeUploader(context.getApplicationContext());
			timeUploader.upload(String.valueOf(startTime));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger2.info(TAG, "销毁");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}
