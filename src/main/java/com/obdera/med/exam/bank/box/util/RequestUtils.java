/*
 * Shares one lazily created Gson, builds a query URL from a base string and a parameter map, and
 * tests lists for emptiness. It also reads two values from the properties held by ConfigManager.
 */
package com.obdera.med.exam.bank.box.util;

import android.text.TextUtils;

import com.obdera.frame.account.ConfigManager;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 功能描述: 请求工具类(如URL封装)
 */
public class RequestUtils {

	private static Gson gson;

	public static Gson getGson() {
		// Creates the instance on the first call and returns the same object on every later call.
		if (null == gson) {
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * 根据域名和参数生成url,返回一个合法的链接。
	 * 
	 * @param httpUrl
	 *            域名，或者链接的前部分,包含参数之前的部分
	 * @param paramtMap
	 *            参数
	 * @return 返回请求的url
	 */
	public static String buildUrl(String httpUrl,
			Map<String, String> paramtMap) {
		// Returns null, not the base, when the base is empty or the map is null.
		if (TextUtils.isEmpty(httpUrl) || paramtMap == null) {
            return null;
        }
		String preDoamin = "";
		// 请求数据
		String params = "";
		// 构建url
		for (Map.Entry<String, String> mapTem : paramtMap.entrySet()) {
			params += "&" + mapTem.getKey() + "=" + mapTem.getValue();
		}
		// The string starts with the separator "&", so replacing the first "&" with "?" starts the
		// query. For example, base x with {a=1, b=2} gives x?a=1&b=2. An empty map leaves the base
		// unchanged, and the parameter order follows the map's iteration order.
		preDoamin = httpUrl + params.replaceFirst("&", "?");
		// Only spaces are escaped, and every other character of the keys and values passes through
		// as given.
		return preDoamin.replaceAll(" ", "%20");
	}
	
	/**
	 * 集合是否为空
	 * 
	 * @param list
	 * @return
	 */
	public static boolean isListEmpty(List<?> list) {
		if (list == null || list.size() <= 0)
			return true;
		return false;
	}
	
	public static String getPersonalKey(){
		return ConfigManager.instance().getProperties().getProperty("personal_key");
	}
	
	public static String getPlatformSource(){
		return ConfigManager.instance().getProperties().getProperty("platformsource");
	}

}
