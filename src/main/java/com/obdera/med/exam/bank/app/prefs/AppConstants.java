package com.obdera.med.exam.bank.app.prefs;

/**
 * 应用常量
 */
public class AppConstants {
	/** 应用包名, 也是本地加密(用户密码、题目内容)的密钥 */
	public static String currentPackage = "com.obdera.med.exam.bank";
	/** 应用名, 用作网页标题 */
	public static String APP_NAME = "医学考试题库";
}
