/*
 * Records one row per app launch in APP_RUNTIME_INFO and lets callers patch, read back and wipe
 * those rows. The constructor stores the shared connection and an AppRunInfo in static fields, so
 * all instances share them and each new instance overwrites them. The two update methods find the
 * current launch's row by comparing datetime(runTime) with the run time held in that AppRunInfo,
 * so insertRuntimeInfo has to run first for those updates to change anything.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.Analysis;
import com.obdera.app.info.AppRunInfo;
import com.obdera.app.info.DeviceInfo;

import java.util.ArrayList;

public class AppRuntimeDao {
	private static SQLiteDatabase database =null;
	private static AppRunInfo runtimeInfo =null; 
	public AppRuntimeDao(Context mContext){
		database= AnalysisDbHelper.getDatabase(mContext);
		// The AppRunInfo is built from Analysis.context and Analysis.deviceInfo, not from
		// mContext.
		runtimeInfo= AppRunInfo.getInstance(Analysis.context, Analysis.deviceInfo);
	}
	
	public void insertRuntimeInfo() {
		// The eleven values line up one to one with the column list below; datatype is not in that
		// list, so it stays NULL in these rows.
		Object[] bindArgs = new Object[] { runtimeInfo.getUid(), runtimeInfo.getRunTime(),
				runtimeInfo.getAppKey(), runtimeInfo.getNetType(), runtimeInfo.getMobileSystem(), runtimeInfo.getMobileModel(),
				runtimeInfo.getSystemVersion(), runtimeInfo.getAppVersion(), runtimeInfo.getOperator(), runtimeInfo.getDeviceId(), runtimeInfo.getResolution()
		};
		try {
			String sql = "insert into APP_RUNTIME_INFO(uid, runTime, appKey, netType, mobileSystem,mobileModel, systemVersion,appVersion, operator, deviceId, resolution) values (?,?,?,?,?,?,?,?,?,?,?)";
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateMobileSystem(DeviceInfo deviceinfo){
		String runttime = runtimeInfo.getRunTime();
		// datetime() turns the stored runTime into YYYY-MM-DD HH:MM:SS text, or NULL if it cannot
		// parse it. A row matches only when the bound run time is already in that exact form; with
		// no match the update changes nothing and raises no error.
		String updataSql="update APP_RUNTIME_INFO set mobileSystem = ? where datetime(runTime) = ?";
		Object[] bindArgs = new Object[] { deviceinfo.getMobileSystem(), runttime };
		try {
			database.execSQL(updataSql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void updateUid(String uid){
		String runttime = runtimeInfo.getRunTime();
		String updataSql="update APP_RUNTIME_INFO set uid = ? where datetime(runTime) = ?";
		Object[] bindArgs = new Object[] { uid, runttime };
		try {
			database.execSQL(updataSql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads every row into a new AppRunInfo; cursor index i is the i-th name in the select list,
	 * so the two must change together. A null cursor gives an empty list.
	 */
	public ArrayList<AppRunInfo> queryAllRuntimeInfo(){
		String sql="select uid, runTime, appkey, netType, mobileSystem, mobileModel, systemVersion, appversion, operator, deviceid, resolution from APP_RUNTIME_INFO";
		Cursor cursor=database.rawQuery(sql, null);
		ArrayList<AppRunInfo> alRuntime=new ArrayList<AppRunInfo>();
		if(cursor!=null){
			while (cursor.moveToNext()) {
				AppRunInfo infos=new AppRunInfo();
				infos.setUid(cursor.getString(0));
				infos.setRunTime(cursor.getString(1));
				infos.setAppKey(cursor.getString(2));
				infos.setNetType(cursor.getString(3));
				infos.setMobileSystem(cursor.getString(4));
				
				infos.setMobileModel(cursor.getString(5));
				infos.setSystemVersion(cursor.getString(6));
				infos.setAppVersion(cursor.getString(7));
				infos.setOperator(cursor.getString(8));
				infos.setDeviceId(cursor.getString(9));
				infos.setResolution(cursor.getString(10));
				alRuntime.add(infos);
			}
			cursor.close();
		}
		return alRuntime;
	}
	
	public void clearRuntimeInfo() {
		try {
			String sql = "delete from APP_RUNTIME_INFO ";
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
