/*
 * Holds one message style, with its name and numeric id, filled from a JSON object by fromJson.
 */
package com.obdera.frame.jpush.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 消息样式
 */
public class PushStyle implements Serializable {

	private static final long serialVersionUID = 5679752669768145890L;

	private String styleName;	// 样式名称
	private int pushStyle;		// 样式id

	public int getPushStyle() {
		return pushStyle;
	}

	public void setPushStyle(int pushStyle) {
		this.pushStyle = pushStyle;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void fromJson(JSONObject json) {
		// A missing name becomes an empty string, and a missing or unparsable id becomes 0, not
		// the -1 that PushDetail uses.
		this.styleName = json.optString("styleName","");
		this.pushStyle = json.optInt("pushStyle",0);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
