/*
 * Empty and blank checks delegate to the analysis library's StringUtil, and isValid is the same as
 * isNotBlank. buildUrl and appendParams make the same call to AnalysisRequestBuilder.appendParams;
 * UpgradeManager uses buildUrl for its version-check address.
 */
package com.obdera.frame.device;

import com.obdera.analysis.util.StringUtil;
import com.obdera.frame.account.AnalysisRequestBuilder;

import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return !StringUtil.isNotEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return StringUtil.isNotEmpty(str);
	}

	public static boolean isBlank(String str) {
		return StringUtil.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return !StringUtil.isBlank(str);
	}

	public static boolean isValid(String str) {
		return isNotBlank(str);
	}

	/**
	 * 把参数拼接到地址的查询串上
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		return AnalysisRequestBuilder.appendParams(url, params);
	}

	public static String appendParams(String url, Map<String, String> params) {
		return AnalysisRequestBuilder.appendParams(url, params);
	}
}
