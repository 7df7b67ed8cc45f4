/*
 * Serializable name, code, value and remark record accessed through getters and setters.
 */
package com.obdera.frame.model;

import java.io.Serializable;

public class ShortRecord implements Serializable

{

	private static final long serialVersionUID = 1L;

	/**
	 * All four fields start as "", so a fresh record never yields null; setters store arguments as
	 * given.
	 */
	private String name = "";

	private String code = "";

	private String value = "";

	private String remark = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
