package com.obdera.app.info;

/**
 * One row of USER_LOGIN_INFO (LoginInfoDao): its accessors are named after the columns they hold, in the
 * DAO's column order. The field names stay as they are: Gson sends them as the upload's JSON keys
 * (AppUsageUploader).
 */
public class NoteInfo {
	/**
	 * Fields map to columns through their accessors: noteId=dataType, noteTitle=userId,
	 * noteContent=userName, noteColor=loginDate, noteTime=website, noteAuthor=latitude,
	 * noteStatus=appKey, noteTag=deviceId. Renaming a field renames its uploaded key.
	 */
	private String noteId, noteTitle, noteContent, noteColor, noteTime, noteAuthor, noteStatus, noteTag;

	public String getDataType() { return noteId; }
	public void setDataType(String noteId) { this.noteId = noteId; }
	public String getUserId() { return noteTitle; }
	public void setUserId(String noteTitle) { this.noteTitle = noteTitle; }
	public String getUserName() { return noteContent; }
	public void setUserName(String noteContent) { this.noteContent = noteContent; }
	public String getLoginDate() { return noteColor; }
	public void setLoginDate(String noteColor) { this.noteColor = noteColor; }
	public String getWebsite() { return noteTime; }
	public void setWebsite(String noteTime) { this.noteTime = noteTime; }
	public String getLatitude() { return noteAuthor; }
	public void setLatitude(String noteAuthor) { this.noteAuthor = noteAuthor; }
	public String getAppKey() { return noteStatus; }
	public void setAppKey(String noteStatus) { this.noteStatus = noteStatus; }
	public String getDeviceId() { return noteTag; }
	public void setDeviceId(String noteTag) { this.noteTag = noteTag; }
}
