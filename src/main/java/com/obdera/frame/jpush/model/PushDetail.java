/*
 * Holds the full details of one push message as read from a JSON object by fromJson. Unlike in
 * PushMsg, the id, category and style are kept as ints.
 */
package com.obdera.frame.jpush.model;

import org.json.JSONObject;

/**
 * 消息详情
 */
public class PushDetail {
	private String pushTitle;	//	消息标题
	private int pushId;	//	消息id
	private String pushContent;	//	消息内容
	/**
	 * Kept as the raw string from the reply; no date parsing happens here.
	 */
	private String pushDate;    //	消息日期
	private int pushCategory;	//	消息分类id
	private String categoryName;		// 消息类型名称
	private String publisher;	//	发布者
	private int pushStyle;	//	消息样式id

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public int getPushId() {
		return pushId;
	}

	public void setPushId(int pushId) {
		this.pushId = pushId;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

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

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public int getPushStyle() {
		return pushStyle;
	}

	public void setPushStyle(int pushStyle) {
		this.pushStyle = pushStyle;
	}

	/**
	 * Missing strings become empty strings, while missing or unparsable numeric fields become -1,
	 * so -1 marks an absent id, category or style.
	 */
	public void fromJson(JSONObject json){
		this.pushTitle = json.optString("pushTitle","");
		// The id is read from the key pushID, with a capital ID.
		this.pushId = json.optInt("pushID",-1);
		this.pushContent = json.optString("pushContent","");
		this.pushDate = json.optString("pushDate","");
		this.pushCategory = json.optInt("pushCategory",-1);
		this.categoryName = json.optString("categoryName","");
		this.publisher = json.optString("publisher","");
		this.pushStyle = json.optInt("pushStyle",-1);
	}
}
