package com.obdera.app.info;

/**
 * One row of VIDEO_PLAY_INFO (VideoPlayDao): its properties hold the table's columns in the DAO's column order.
 */
public class ReplyInfo {
	private String replyId, replyContent, replyUser, replyTime, replyTo, replyLikes, replyStatus, replyType, replyIp, replyDevice, replyCount, replyParent;

	public String getReplyId() { return replyId; }
	public void setReplyId(String replyId) { this.replyId = replyId; }
	public String getReplyContent() { return replyContent; }
	public void setReplyContent(String replyContent) { this.replyContent = replyContent; }
	public String getReplyUser() { return replyUser; }
	public void setReplyUser(String replyUser) { this.replyUser = replyUser; }
	public String getReplyTime() { return replyTime; }
	public void setReplyTime(String replyTime) { this.replyTime = replyTime; }
	public String getReplyTo() { return replyTo; }
	public void setReplyTo(String replyTo) { this.replyTo = replyTo; }
	public String getReplyLikes() { return replyLikes; }
	public void setReplyLikes(String replyLikes) { this.replyLikes = replyLikes; }
	public String getReplyStatus() { return replyStatus; }
	public void setReplyStatus(String replyStatus) { this.replyStatus = replyStatus; }
	public String getReplyType() { return replyType; }
	public void setReplyType(String replyType) { this.replyType = replyType; }
	public String getReplyIp() { return replyIp; }
	public void setReplyIp(String replyIp) { this.replyIp = replyIp; }
	public String getReplyDevice() { return replyDevice; }
	public void setReplyDevice(String replyDevice) { this.replyDevice = replyDevice; }
	public String getReplyCount() { return replyCount; }
	public void setReplyCount(String replyCount) { this.replyCount = replyCount; }
	public String getReplyParent() { return replyParent; }
	public void setReplyParent(String replyParent) { this.replyParent = replyParent; }
}
