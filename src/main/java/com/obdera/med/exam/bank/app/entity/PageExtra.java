/*
 * Keeps the current session in static fields, so every caller in the process shares one login
 * state without passing an instance around. Several accessor names map onto one field: both login
 * flags read login, and getExamId, getLtime and getLoginTime all read ltime. The last user id and
 * the current subject id are read through AppPrefs instead, so they persist across restarts. The
 * static fields reset when the process restarts.
 */
package com.obdera.med.exam.bank.app.entity;

import com.obdera.med.exam.bank.app.prefs.AppPrefs;

/**
 * 当前会话信息(登录用户、sid、接口token等). 同一项数据的几个名字读写同一个字段.
 */
public class PageExtra {
	/** 用户id */
	private static String userId;
	/** 用户名 */
	private static String userName;
	/** 登录返回的sid */
	private static String sid;
	/** 是否已登录 */
	private static boolean login;
	/** 接口token, 每个签名的最后一段 */
	private static String token;
	/** token的时间, 取到token前为空串 */
	private static String ltime = "";
	/** 设备id, 有值时才请求token */
	private static String deviceId;

	public static String getUserId() {
		return userId;
	}

	public static String getUid() {
		return userId;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void setUid(String id) {
		userId = id;
	}

	/** 上次登录的用户id, 退出登录时清空 */
	public static String getLastUid() {
		return AppPrefs.getInstance2().getUid();
	}

	public static String getUserName() {
		return userName;
	}

	public static void setProductId(String name) {
		userName = name;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	public static String getSid() {
		return sid;
	}

	public static void setSubjectId(String id) {
		sid = id;
	}

	public static void setSid(String id) {
		sid = id;
	}

	public static boolean isPracticeMode() {
		return login;
	}

	public static boolean isLogin() {
		return login;
	}

	public static void setPracticeMode(boolean value) {
		login = value;
	}

	public static void setLogin(boolean value) {
		login = value;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String value) {
		token = value;
	}

	/**
	 * Returns the token time, which BaseRequest.signedParams sends as the ltime parameter on every
	 * signed request, so requests carry an empty ltime until setLtime runs.
	 */
	public static String getExamId() {
		return ltime;
	}

	public static String getLtime() {
		return ltime;
	}

	public static String getLoginTime() {
		return ltime;
	}

	public static void setLtime(String time) {
		ltime = time;
	}

	/** 当前科目id, 与AppPrefs中的subject是同一个值 */
	public static String getCurrentSubjectId() {
		return AppPrefs.getInstance2().getSubject();
	}

	public static void setCurrentSubjectId(String subjectId) {
		AppPrefs.getInstance2().setSubject(subjectId);
	}

	public static String getDeviceId() {
		return deviceId;
	}
}
