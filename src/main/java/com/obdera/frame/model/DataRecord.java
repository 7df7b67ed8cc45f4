/*
 * Serializable user record with uid, sid, name, icon URL, result code, mobile and email, read and
 * written only through getters and setters.
 */
package com.obdera.frame.model;

import java.io.Serializable;

public class DataRecord implements Serializable

{

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as "", so getters return "" rather than null until a setter is given
	 * null; setters store their argument unchecked.
	 */
	private String uid = "";

	private String sid = "";

	private String fullName = "";

	private String iconUrl = "";
	
	private String resultCode = "";
	
	private String mobile = "";
	
	private String email = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	
	
}
