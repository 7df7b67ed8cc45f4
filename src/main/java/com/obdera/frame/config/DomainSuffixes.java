/*
 * Declares the domain suffixes, each beginning with "@", that SiteConfig.getSiteId compares
 * against BaseApplication.domain to choose a site id.
 */
package com.obdera.frame.config;

/**
 * 考网域名
 */
public interface DomainSuffixes {

	// 正式使用的考网域名
	public static final String DOMAIN_SITE_1 = "@site1.example";
	public static final String DOMAIN_SITE_5 = "@site5.example";
	public static final String DOMAIN_SITE_4 = "@site4.example";
	public static final String DOMAIN_SITE_2 = "@site2.example";
	public static final String DOMAIN_SITE_7 = "@site7.example";
	public static final String DOMAIN_SITE_9 = "@site9.example";
	public static final String DOMAIN_SITE_6 = "@site6.example";
	public static final String DOMAIN_SITE_8 = "@site8.example";
	public static final String DOMAIN_SITE_3 = "@site3.example";
	/**
	 * getSiteId has no branch for this suffix, so it maps to the default id "1".
	 */
	public static final String DOMAIN_SITE_10 = "@site10.example";
}
