package com.obdera.med.exam.bank.faq.entity;

import java.io.Serializable;

/**
 * All fields are strings, sortOrder included, so any ordering on it compares text: "10" sorts
 * before "9".
 */
public class FaqCategory implements Serializable {
	private static final long serialVersionUID = 533043475115883528L;
	
	private String categoryId;
	private String categoryName;
	private String parentId;
	private String iconUrl;
	private String sortOrder;
	private String remark;
	private String extra;
	
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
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
		
	
	
}
