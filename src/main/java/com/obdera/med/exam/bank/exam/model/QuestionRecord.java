/*
 * Serializable record of one practice session, kept entirely as Strings. It stores who answered
 * (user and subject), what was answered (paper id, name and type, knowledge point and score-record
 * id), when it started, how long it took, the scores and whether it has been synced. Numbers such
 * as time spent and scores arrive as text, so any sum or comparison needs parsing first.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 做题记录(试卷或知识点)
 */
public class QuestionRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId; // 用户id
	private String subjectId; // 科目id
	private String paperId; // 试卷id
	private String paperScoreId; // paperScoreId
	/**
	 * Free text with no check here; the field comment lists offline and online as its values.
	 */
	private String syncState; // 同步状态 offline/online
	private String createTime; // 创建时间
	/**
	 * A numeric code held as text, for example "1" for a paper, so compare it with equals on the
	 * string and not with ==.
	 */
	private String paperType; // 做题类型 0知识点 1试卷 2章节 3一对一 4智能模考
	/**
	 * Seconds as text; parse before adding up sessions.
	 */
	private String spendTime; // 用时(秒)
	private String paperName; // 试卷名称
	private String pointId; // 知识点id
	/**
	 * Both scores are text; parse them before computing a ratio such as score over totalScore.
	 */
	private String totalScore; // 总分
	private String score; // 得分

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPaperScoreId() {
		return paperScoreId;
	}

	public void setPaperScoreId(String paperScoreId) {
		this.paperScoreId = paperScoreId;
	}

	public String getSyncState() {
		return syncState;
	}

	public void setSyncState(String syncState) {
		this.syncState = syncState;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPaperType() {
		return paperType;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public String getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(String spendTime) {
		this.spendTime = spendTime;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getScore() {
		return score;
	}
}
