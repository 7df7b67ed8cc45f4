package com.obdera.app.info;

/**
 * One row of USER_REGISTER_INFO (RegisterInfoDao): its accessors are named after the columns they hold, in the
 * DAO's column order. The field names stay as they are: Gson sends them as the upload's JSON keys
 * (AppUsageUploader).
 */
public class QuestionInfo {
	/**
	 * Fields map to columns through their accessors: questionId=dataType, questionText=userId,
	 * optionA=mobile, optionB=userName, optionC=registerDate, optionD=website, answer=latitude,
	 * analysis=appKey, difficulty=deviceId. Renaming a field renames its uploaded key.
	 */
	private String questionId, questionText, optionA, optionB, optionC, optionD, answer, analysis, difficulty;

	public String getDataType() { return questionId; }
	public void setDataType(String questionId) { this.questionId = questionId; }
	public String getUserId() { return questionText; }
	public void setUserId(String questionText) { this.questionText = questionText; }
	public String getMobile() { return optionA; }
	public void setMobile(String optionA) { this.optionA = optionA; }
	public String getUserName() { return optionB; }
	public void setUserName(String optionB) { this.optionB = optionB; }
	public String getRegisterDate() { return optionC; }
	public void setRegisterDate(String optionC) { this.optionC = optionC; }
	public String getWebsite() { return optionD; }
	public void setWebsite(String optionD) { this.optionD = optionD; }
	public String getLatitude() { return answer; }
	public void setLatitude(String answer) { this.answer = answer; }
	public String getAppKey() { return analysis; }
	public void setAppKey(String analysis) { this.analysis = analysis; }
	public String getDeviceId() { return difficulty; }
	public void setDeviceId(String difficulty) { this.difficulty = difficulty; }
}
