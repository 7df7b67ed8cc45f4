/*
 * Holds app-wide settings and getSiteId, which maps the current BaseApplication.domain onto a site
 * id string.
 */
package com.obdera.frame.config;

import com.obdera.frame.activity.BaseApplication;

/**
 * 考网配置
 */
public class SiteConfig {
	/**
	 * 开关的映射
	 */
	public static final int STATE_OFF = 0; // 关
	public static final int STATE_ON = 1; // 开

	public static final String APP_TOKEN = "YOUR_APP_TOKEN";

	/**
	 * 平台定义
	 */
	public static final String PLATFORM = "android";

	/**
	 * Mutable and empty at start; a write changes it for the whole process.
	 */
	public static String appChannel = "";

	/**
	 * 网站id的映射
	 */
	public static String getSiteId() {
		String siteId = "1";
		// Comparison is by reference; the suffixes are compile-time constants and so interned,
		// meaning a domain assigned from DomainSuffixes matches, e.g. DOMAIN_SITE_4 gives "4".
		if (BaseApplication.domain == DomainSuffixes.DOMAIN_SITE_1)
			siteId = "1";
		else if (BaseApplication.domain == DomainSuffixes.DOMAIN_SITE_2)
			siteId = "2";
		else if (BaseApplication.domain == DomainSuffixes.DOMAIN_SITE_3)
			siteId = "3";
		else if (BaseApplication.domain == DomainSuffixes.DOMAIN_SITE_4)
			siteId = "4";
		else if (BaseApplication.domain == DomainSuffixes.DOMAIN_SITE_5)
			siteId = "5";
		else if (BaseApplication.domain == DomainSuffixes.DOMAIN_SITE_6)
			siteId = "6";
		else if (BaseApplication.domain == DomainSuffixes.DOMAIN_SITE_7)
			siteId = "7";
		else if (BaseApplication.domain == DomainSuffixes.DOMAIN_SITE_8)
			siteId = "8";
		else if (BaseApplication.domain == DomainSuffixes.DOMAIN_SITE_9)
			siteId = "9";
		// Null or any unlisted domain, DOMAIN_SITE_10 included, falls through to "1".
		return siteId;
	}

}
