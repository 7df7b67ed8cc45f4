/*
 * Holds one push message as a serializable bean; fromJson copies twelve string fields from a JSON
 * object, and MsgListAdapter reads them to draw a list row. The receive time, message id and read
 * flag are not read from the JSON and are set only through their setters. A freshly parsed message
 * is therefore unread, with a receive time of 0 and a null id.
 */
package com.obdera.frame.jpush.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送消息实体
 */
public class PushMsg implements Serializable {

	private static final long serialVersionUID = 4441982118364878133L;

	private String uid;
	private String msg;
	private long receiveTime;
	/**
	 * Backs getMsgId and setMsgId; no accessor uses the name extra.
	 */
	private String extra;
	private String action;
	/**
	 * MsgListAdapter uses this flag to pick gray or black text and to hide or show the remind dot.
	 */
	private boolean read;
	private String pushId;
	private String pushTitle;
	private String pushContent;
	private String pushDate;
	/**
	 * Kept as a string; an empty value hides the category label in MsgListAdapter.
	 */
	private String pushCategory;
	private String categoryName;		// 消息类型名称
	/**
	 * Kept as a string but parsed as an integer by MsgListAdapter, where 1 shows the hot icon.
	 */
	private String pushStyle;
	private String publisher;
	private String url;
	/**
	 * Every key is optional and falls back to an empty string, and the id comes from the key
	 * pushID. Fields not read here keep whatever value they had before the call.
	 */
	public void fromJson(JSONObject object){
		this.uid = object.optString("uid","");
		this.action = object.optString("action","");
		this.msg = object.optString("msg","");
		this.url = object.optString("url","");
		this.pushId = object.optString("pushID","");
		this.pushTitle = object.optString("pushTitle","");
		this.pushContent = object.optString("pushContent","");
		this.pushDate = object.optString("pushDate","");
		this.pushCategory = object.optString("pushCategory","");
		this.categoryName = object.optString("categoryName","");
		this.pushStyle = object.optString("pushStyle","");
		this.publisher = object.optString("publisher","");
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getMsgId() {
		return extra;
	}

	public void setMsgId(String msgId) {
		this.extra = msgId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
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

	public String getPushCategory() {
		return pushCategory;
	}

	public void setPushCategory(String pushCategory) {
		this.pushCategory = pushCategory;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPushStyle() {
		return pushStyle;
	}

	public void setPushStyle(String pushStyle) {
		this.pushStyle = pushStyle;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
