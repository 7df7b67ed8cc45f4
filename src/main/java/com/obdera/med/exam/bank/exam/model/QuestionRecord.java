package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 做题记录(试卷或知识点): 字段名沿用旧名, 含义见各字段注释
 */
public class QuestionRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String questionId; // 用户id
	private String title; // 科目id
	private String sectionName; // 试卷id
	private String answer; // paperScoreId
	private String tags; // 同步状态 offline/online
	private String rightRate; // 创建时间
	private String difficulty; // 做题类型 0知识点 1试卷 2章节 3一对一 4智能模考
	private String sourceName; // 用时(秒)
	private String analysis; // 试卷名称
	private String typeName; // 知识点id
	private String knowledgePoint; // 总分
	private String score; // 得分

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getRightRate() {
		return rightRate;
	}

	public void setRightRate(String rightRate) {
		this.rightRate = rightRate;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getKnowledgePoint() {
		return knowledgePoint;
	}

	public void setKnowledgePoint(String knowledgePoint) {
		this.knowledgePoint = knowledgePoint;
	}

	public String getScore() {
		return score;
	}
}
