/*
 * Mutable holder for one recommended app entry, with ids, names, platform, site, two URLs and a
 * sort order; fields are public and also have getters and setters, so both routes read and write
 * the same state.
 */
package com.obdera.frame.model;

public class EventRecord {

	/**
	 * String fields have no initializer and start null, unlike the other models here that default
	 * to "".
	 */
	public String recomId;

	public String packageName;

	public String appName;

	public String recommendName;

	/**
	 * Kept as a string, exactly as the server sends it.
	 */
	public String platform;

	public String siteName;
	public String downloadUrl;
	public String appUrl;
	/**
	 * Sort position, 0 until set.
	 */
	public int order;

	public String getRecomId() {
		return recomId;
	}

	public void setRecomId(String recomId) {
		this.recomId = recomId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getRecommendName() {
		return recommendName;
	}

	public void setRecommendName(String recommendName) {
		this.recommendName = recommendName;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

}
