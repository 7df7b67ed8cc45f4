/*
 * Wraps one private SharedPreferences file in a lazily created singleton and exposes typed getters
 * and setters for majors, subjects, the current user, per-user progress and display settings.
 * Per-user and per-subject values use keys built by appending the ids to a fixed prefix. Every
 * write calls commit, which writes synchronously on the calling thread, so a later read anywhere
 * in the app sees the value at once. BaseApplication.mContext must be set before the first
 * getInstance2 call, because the constructor reads it.
 */
package com.obdera.med.exam.bank.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 应用的本地设置(SharedPreferences). getInstance与getInstance2是同一个对象;
 * 同一项数据的几个名字(uid/userUid, subject/subjectId, major/majorId)读写同一个键.
 */
public class AppPrefs {
	/**
	 * Created on the first request and then shared by every caller for the life of the process.
	 */
	private static AppPrefs instance;
	private SharedPreferences prefs;

	public AppPrefs() {
		prefs = BaseApplication.mContext.getSharedPreferences("med_exam_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads which both find instance null cannot each build an
	 * AppPrefs; the first thread to enter creates it.
	 */
	public static synchronized AppPrefs getInstance2() {
		if (instance == null) {
			instance = new AppPrefs();
		}
		return instance;
	}

	public static AppPrefs getInstance() {
		return getInstance2();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit blocks until the write finishes, and its boolean result is discarded here.
		prefs.edit().putString(key, value).commit();
	}

	public String getStringValue(String key, String defValue) {
		return getString(key, defValue);
	}

	public void setStringValue(String key, String value) {
		putString(key, value);
	}

	public String getLearnReportCache(String key, String defValue) {
		return getString(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * int access stays private, so callers reach int values only through the named position,
	 * text-size and version methods.
	 */
	private int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	private void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	// ---------- 专业 ----------
	public String getMajorId() {
		return getString("majorId", "");
	}

	public void setMajorId(String majorId) {
		putString("majorId", majorId);
	}

	public String getMajor() {
		return getMajorId();
	}

	public void setMajor(String majorId) {
		setMajorId(majorId);
	}

	public String getMajorName() {
		return getString("majorName", "");
	}

	public void setMajorName(String majorName) {
		putString("majorName", majorName);
	}

	public int getMajorPosition() {
		return getInt("majorPosition", 0);
	}

	public void setMajorPosition(int position) {
		putInt("majorPosition", position);
	}

	public int getMajorSelectPosition() {
		return getMajorPosition();
	}

	/**
	 * Reads a per-user key: for uid "7" the key is "filtrationMajor7". The value is empty when
	 * unset.
	 */
	public String getFiltrationMajor(String uid) {
		return getString("filtrationMajor" + uid, "");
	}

	// ---------- 科目/章节 ----------
	public String getSubject() {
		// Stored under "subjectId", the same key that PageExtra.getCurrentSubjectId reads.
		return getString("subjectId", "");
	}

	public void setSubject(String subjectId) {
		putString("subjectId", subjectId);
	}

	public String getSubjectId() {
		return getSubject();
	}

	public void setSubjectId(String subjectId) {
		setSubject(subjectId);
	}

	public String getSubjectName() {
		return getString("subjectName", "");
	}

	public void setSubjectName(String subjectName) {
		putString("subjectName", subjectName);
	}

	public int getSubjectPosition() {
		return getInt("subjectPosition", 0);
	}

	public void setSubjectPosition(int position) {
		putInt("subjectPosition", position);
	}

	public String getChapterId() {
		return getString("chapterId", "");
	}

	public void setChapterId(String chapterId) {
		putString("chapterId", chapterId);
	}

	/** 用户在某科目的成绩, 没有时为"0" */
	public String getScore(String uid, String subjectId) {
		// The key joins the prefix, the user and the subject: uid "7" and subject "12" give
		// "score712". A user with no saved score reads as "0".
		return getString("score" + uid + subjectId, "0");
	}

	public void setScore(String uid, String subjectId, String score) {
		putString("score" + uid + subjectId, score);
	}

	/**
	 * Stored under "lastDoName" plus uid plus subject id and empty when unset; lastDoType and
	 * lastDoParamId use the same key pattern.
	 */
	public String getLastDoName(String uid, String subjectId) {
		return getString("lastDoName" + uid + subjectId, "");
	}

	public void setLastDoName(String uid, String subjectId, String name) {
		putString("lastDoName" + uid + subjectId, name);
	}

	public String getLastDoType(String uid, String subjectId) {
		return getString("lastDoType" + uid + subjectId, "");
	}

	public void setLastDoType(String uid, String subjectId, String type) {
		putString("lastDoType" + uid + subjectId, type);
	}

	public String getLastDoParamId(String uid, String subjectId) {
		return getString("lastDoParamId" + uid + subjectId, "");
	}

	public void setLastDoParamId(String uid, String subjectId, String paramId) {
		putString("lastDoParamId" + uid + subjectId, paramId);
	}

	public String getZhinengMokaoPaperId() {
		return getString("zhinengMokaoPaperId", "");
	}

	public void setZhinengMokaoPaperId(String paperId) {
		putString("zhinengMokaoPaperId", paperId);
	}

	public String getShareId() {
		return getString("shareId", "");
	}

	public void setShareId(String shareId) {
		putString("shareId", shareId);
	}

	// ---------- 用户 ----------
	public String getUid() {
		return getString("uid", "");
	}

	/** 登录时保存用户id, 并记下本次使用的开始时间 */
	public void setUid(String uid) {
		// Writes the uid first and then stamps appStartTime for that uid with the current
		// millisecond time. Every call therefore restarts the timer, even when the uid is
		// unchanged.
		putString("uid", uid);
		putLong("appStartTime" + uid, System.currentTimeMillis());
	}

	public String getUserUid() {
		return getUid();
	}

	public void setUserUid(String uid) {
		setUid(uid);
	}

	/**
	 * Clears only the uid key, and PageExtra.getLastUid then returns an empty string. The user's
	 * appStartTime, score and other per-user keys stay in place.
	 */
	public void clearUid() {
		putString("uid", "");
	}

	/** 本次使用的开始时间(毫秒), 没有记录时为当前时间 */
	public long getAppStartTime(String uid) {
		// With no saved stamp the default is the current time, so elapsed time computed from it
		// comes out near zero rather than counting from the epoch.
		return getLong("appStartTime" + uid, System.currentTimeMillis());
	}

	public String getImageUrl(String uid) {
		return getString("imageUrl" + uid, "");
	}

	public void setImageUrl(String uid, String url) {
		putString("imageUrl" + uid, url);
	}

	public void saveHeadImage(String uid, String url) {
		setImageUrl(uid, url);
	}

	/** 累计的学习时长(秒) */
	public long getLastLearnTime(String uid) {
		// A user with no saved total reads 0 seconds; setLastLearnTime replaces the stored value
		// rather than adding to it.
		return getLong("learnTime" + uid, 0L);
	}

	public void setLastLearnTime(String uid, long seconds) {
		putLong("learnTime" + uid, seconds);
	}

	// ---------- 设置 ----------
	public boolean isErrorAutoCollect() {
		// Defaults to true, so a fresh install has this setting on; every other boolean setting
		// here defaults to false.
		return getBoolean("errorAutoCollect", true);
	}

	public void setErrorAutoCollect(boolean value) {
		putBoolean("errorAutoCollect", value);
	}

	public boolean isLongBright() {
		return getBoolean("longBright", false);
	}

	public void setLongBright(boolean value) {
		putBoolean("longBright", value);
	}

	public boolean isOnWifiUse() {
		return getBoolean("onWifiUse", false);
	}

	public void setOnWifiUse(boolean value) {
		putBoolean("onWifiUse", value);
	}

	public boolean isMoreTipsShow() {
		return getBoolean("moreTipsShow", false);
	}

	public void setMoreTipsShow(boolean value) {
		putBoolean("moreTipsShow", value);
	}

	public boolean isPrivacyAllowed() {
		return getBoolean("privacyAllowed", false);
	}

	public void setPrivacyAllowed(boolean value) {
		putBoolean("privacyAllowed", value);
	}

	/** 用户选择的题目字号(px), 0为未选择 */
	public int getUserTextSize() {
		// 0 doubles as the unset marker, since a missing key returns that default.
		return getInt("userTextSize", 0);
	}

	public void setUserTextSize(int size) {
		putInt("userTextSize", size);
	}

	/** 上次启动时的versionCode */
	public int getVersion() {
		// Returns 0 while no version has been saved yet.
		return getInt("version", 0);
	}

	public void setVersion(int version) {
		putInt("version", version);
	}
}
