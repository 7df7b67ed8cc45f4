/*
 * Plain bean for a locally saved login user; getImgUrl and getImageUrl both return the same imgUrl
 * field, so callers may use either.
 */
package com.obdera.med.exam.bank.app.entity;

/**
 * 本地保存的登录用户
 */
public class LoginRecord {
	private String userId;
	private String userName;
	/**
	 * Holds the password exactly as the caller set it; this class does not transform it.
	 */
	private String password;
	private String imgUrl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/** 头像地址, 即imgUrl */
	public String getImageUrl() {
		return imgUrl;
	}
}
