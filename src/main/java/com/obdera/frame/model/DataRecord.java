package com.obdera.frame.model;

import java.io.Serializable;

/**
 * Serializable record whose seven string fields all start as "", so getters return "" until a
 * setter is called.
 */
public class DataRecord implements Serializable

{

	/**
	 * This is a fixed version; change it when fields are added or removed, or serialized copies
	 * may not match.
	 */
	private static final long serialVersionUID = 1L;

	private String name = "";

	private String type = "";

	private String status = "";

	private String remark = "";
	
	private String extra = "";
	
	private String code = "";
	
	private String note = "";

	public String getName() {
		return name;
	}

	/**
	 * No null check, so a null passed here replaces the "" default and the getter then returns
	 * null.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	
	
}
