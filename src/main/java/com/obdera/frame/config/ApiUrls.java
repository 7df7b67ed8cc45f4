/*
 * Holds the monitoring server base address, the endpoint URLs built from it by string
 * concatenation, a portal address, an authentication key and a log path; as interface fields they
 * are implicitly public static final.
 */
package com.obdera.frame.config;

public interface ApiUrls {

	// 监控服务器
	public static final String BASE_URL = "http://manage.mobile.example/analysisApi";

	public static final String FEEDBACK_URL = BASE_URL + "/uploadFeedback.shtm";
	
	public static final String BATCH_UPLOAD_BASE_INFO_URL = BASE_URL + "/batchUploadBaseInfo.shtm";
	
	public static final String CHECK_SIGN_URL = BASE_URL + "/checkSign.shtm";
	
	public static final String UPLOAD_TOKEN_URL = BASE_URL + "/uploadToken.shtm";
	
	public static final String UPDATE_MEMBER_LEVEL_URL = BASE_URL + "/updateAppMemberLevel.shtm";
	
	public static final String UPLOAD_USE_TIME_URL = BASE_URL + "/uploadUseTime.shtm";

	// 门户网址
	public static final String PORTAL_URL = "http://portal.example/api/index.php";

	// 认证字段
	public static final String AUTH_KEY = "YOUR_AUTH_KEY";
	/**
	 * 应用推荐列表地址
	 */
	public static final String RECOMMEND_LIST_URL = BASE_URL + "/getReccommendList.shtm";

	/**
	 * Relative path only, not joined to BASE_URL, so a caller must put a host in front of it.
	 */
	public static final String INSERT_LOG_PATH = "/log/insertLog.shtm";
}
