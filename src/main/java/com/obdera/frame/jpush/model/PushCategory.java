/*
 * Holds one push message category, with its display name and numeric id, filled from a JSON object
 * by fromJson.
 */
package com.obdera.frame.jpush.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送消息分类
 */
public class PushCategory implements Serializable {

	private static final long serialVersionUID = -3538424430467941359L;

	private String categoryName;    // 分类名称
	private int pushCategory;       // 类型id


	public int getPushCategory() {
		return pushCategory;
	}

	public void setPushCategory(int pushCategory) {
		this.pushCategory = pushCategory;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void fromJson(JSONObject json) {
		// A missing name becomes an empty string, and a missing or unparsable id becomes 0.
		this.categoryName = json.optString("categoryName","");
		this.pushCategory = json.optInt("pushCategory",0);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
