/*
 * Records analytics events as rows in local tables through the DAOs: an app run at init, a
 * registration, a login and a refused login. Later it sends them to the server in batches and
 * deletes rows only after the server accepts them. init must be called first, because it stores
 * the context and device info that the other methods read. Each public method returns without
 * doing anything while that context is null. Run rows go through AppLaunchUploader and the three
 * user-event tables through AppUsageUploader. Each upload gets a ClearOnSuccess callback, so a
 * failed batch stays for the next call.
 */
package com.obdera.analysis;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.common.LocalStore;
import com.obdera.analysis.db.AnalysisDbHelper;
import com.obdera.analysis.db.AppRuntimeDao;
import com.obdera.analysis.db.LoginInfoDao;
import com.obdera.analysis.db.PreventUserDao;
import com.obdera.analysis.db.RegisterInfoDao;
import com.obdera.analysis.upload.AppLaunchUploader;
import com.obdera.analysis.upload.AppUsageUploader;
import com.obdera.analysis.upload.UploadCallback;
import com.obdera.analysis.util.LocationProvider;
import com.obdera.analysis.util.LogUtil;
import com.obdera.analysis.util.TimeUtils;
import com.obdera.app.info.AppRunInfo;
import com.obdera.app.info.DeviceInfo;
import com.obdera.app.info.NoteInfo;
import com.obdera.app.info.QuestionInfo;
import com.obdera.app.info.VideoInfo;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.device.AppInfo;

import java.util.List;

/**
 * 统计入口：记录启动、注册、登录、被拒登录，启动页上传后清空已上传的记录
 */
public class Analysis {
	private static final String TAG = "analysis";
	/**
	 * Set by init, and its being non-null is the flag that isEnabled checks. It is static, so
	 * every caller in the process shares it.
	 */
	public static Context context;
	/**
	 * Created once in init and passed to AppRunInfo.getInstance when a refused login is recorded.
	 */
	public static DeviceInfo deviceInfo;

	/** Application 启动时调用：记录本次启动并开始定位 */
	public static void init(Context appContext) {
		// The application context is kept instead of the caller's, so holding it statically does
		// not keep an activity alive.
		context = appContext.getApplicationContext();
		deviceInfo = new DeviceInfo();
		// Each init inserts one run row, and a later loginUser attaches its uid through updateUid.
		new AppRuntimeDao(context).insertRuntimeInfo();
		LocationProvider.getInstance(context).startLocating();
	}

	/** 已初始化时统计（及其日志）才工作 */
	public static boolean isEnabled() {
		return context != null;
	}

	public static void registerUser(String uid, String mobile, String username) {
		if (!isEnabled()) return;
		QuestionInfo info = new QuestionInfo();
		info.setDataType("register");
		info.setUserId(uid);
		info.setMobile(mobile);
		info.setUserName(username);
		info.setRegisterDate(TimeUtils.getCurrentTimeString());
		info.setWebsite(BaseApplication.domain);
		info.setLatitude(LocalStore.getInstance(context).getLatitude());
		info.setAppKey(AppInfo.getAppKey(context));
		info.setDeviceId(AppInfo.getDeviceId(context));
		new RegisterInfoDao(context).insert(info);
	}

	public static void loginUser(String uid, String username) {
		if (!isEnabled()) return;
		NoteInfo info = new NoteInfo();
		info.setDataType("login");
		info.setUserId(uid);
		info.setUserName(username);
		info.setLoginDate(TimeUtils.getCurrentTimeString());
		info.setWebsite(BaseApplication.domain);
		info.setLatitude(LocalStore.getInstance(context).getLatitude());
		info.setAppKey(AppInfo.getAppKey(context));
		info.setDeviceId(AppInfo.getDeviceId(context));
		new LoginInfoDao(context).insert(info);
		// Ties the signed-in uid to the run info, so the uploaded run names the user who logged in
		// during it.
		new AppRuntimeDao(context).updateUid(uid);
	}

	/** 登录被拒（设备数超限，code -12） */
	public static void preventUserLogin(String uid, String username) {
		if (!isEnabled()) return;
		// Device, network and version fields come from AppRunInfo built with deviceInfo. Register
		// and login records take only the app key and device id.
		AppRunInfo run = AppRunInfo.getInstance(context, deviceInfo);
		VideoInfo info = new VideoInfo();
		info.setDataType("prevent");
		info.setUserId(uid);
		info.setUserName(username);
		info.setAppKey(run.getAppKey());
		info.setNetType(run.getNetType());
		info.setSystem(run.getMobileSystem());
		info.setModel(run.getMobileModel());
		info.setSystemVersion(run.getSystemVersion());
		info.setAppVersion(run.getAppVersion());
		info.setOperator(run.getOperator());
		info.setLatitude(LocalStore.getInstance(context).getLatitude());
		info.setDeviceId(run.getDeviceId());
		info.setOperateDate(TimeUtils.getCurrentTimeString());
		new PreventUserDao(context).insert(info);
	}

	/** 上传全部记录，各表上传成功后删去已上传的记录 */
	public static void uploadAllRecords() {
		if (!isEnabled()) return;
		final AppRuntimeDao runtimeDao = new AppRuntimeDao(context);
		List<AppRunInfo> runs = runtimeDao.queryAllRuntimeInfo();
		// An empty run list sends nothing and creates no clear callback.
		if (!runs.isEmpty()) {
			// clearRuntimeInfo runs only when the launch uploader reports success.
			new AppLaunchUploader(runs, new ClearOnSuccess(runtimeDao::clearRuntimeInfo)).upload();
		}
		RegisterInfoDao registerDao = new RegisterInfoDao(context);
		LoginInfoDao loginDao = new LoginInfoDao(context);
		PreventUserDao preventDao = new PreventUserDao(context);
		// These table names must be the tables these DAOs read, because upload builds its delete
		// from them.
		upload(registerDao.queryAll(), "USER_REGISTER_INFO");
		upload(loginDao.queryAll(), "USER_LOGIN_INFO");
		upload(preventDao.queryAll(), "PREVENT_USER_INFO");
	}

	/** 成功后只删去已上传的行（至查询时的最后一行），上传期间新记的行留到下次 */
	private static void upload(List<?> records, String table) {
		if (!records.isEmpty()) {
			SQLiteDatabase db = AnalysisDbHelper.getDatabase(context);
			// The highest _id is read before sending, and the delete on success stops at it. For
			// example, if max(_id) is 7 and a login stored as row 8 arrives while the upload is in
			// flight, only rows up to 7 are removed.
			long lastId = DatabaseUtils.longForQuery(db, "select max(_id) from " + table, null);
			new AppUsageUploader(records, new ClearOnSuccess(() -> {
				try {
					// A delete error is printed and swallowed, so those rows are sent again next
					// time.
					db.execSQL("delete from " + table + " where _id <= ?", new Object[] { lastId });
				} catch (SQLException e) {
					e.printStackTrace();
				}
			})).upload();
		}
	}

	/**
	 * Adapts a plain Runnable to UploadCallback: success runs it and failure only logs.
	 */
	private static class ClearOnSuccess implements UploadCallback {
		private final Runnable clear;

		ClearOnSuccess(Runnable clear) {
			this.clear = clear;
		}

		@Override
		public void onSuccess(String response, List<?> records) {
			// The response and the record list are ignored, and success alone triggers the delete.
			clear.run();
		}

		@Override
		public void onFailure() {
			LogUtil.info(TAG, "上传失败，记录保留到下次");
		}
	}
}
