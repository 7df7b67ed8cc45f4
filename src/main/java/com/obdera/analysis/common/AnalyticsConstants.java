package com.obdera.analysis.common;

/**
 * Both uploaders sign with this same salt, so change them together.
 */
public interface AnalyticsConstants {
	/** 上传签名 pkey = md5(时间 + PKEY_SALT)，与 AppLaunchUploader 的盐相同 */
	String PKEY_SALT = "YOUR_PKEY_SALT";
}
