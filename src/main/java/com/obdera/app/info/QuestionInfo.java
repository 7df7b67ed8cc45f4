package com.obdera.app.info;

/**
 * One row of USER_REGISTER_INFO (RegisterInfoDao): its properties hold the table's columns in the DAO's column order.
 */
public class QuestionInfo {
	private String questionId, questionText, optionA, optionB, optionC, optionD, answer, analysis, difficulty;

	public String getQuestionId() { return questionId; }
	public void setQuestionId(String questionId) { this.questionId = questionId; }
	public String getQuestionText() { return questionText; }
	public void setQuestionText(String questionText) { this.questionText = questionText; }
	public String getOptionA() { return optionA; }
	public void setOptionA(String optionA) { this.optionA = optionA; }
	public String getOptionB() { return optionB; }
	public void setOptionB(String optionB) { this.optionB = optionB; }
	public String getOptionC() { return optionC; }
	public void setOptionC(String optionC) { this.optionC = optionC; }
	public String getOptionD() { return optionD; }
	public void setOptionD(String optionD) { this.optionD = optionD; }
	public String getAnswer() { return answer; }
	public void setAnswer(String answer) { this.answer = answer; }
	public String getAnalysis() { return analysis; }
	public void setAnalysis(String analysis) { this.analysis = analysis; }
	public String getDifficulty() { return difficulty; }
	public void setDifficulty(String difficulty) { this.difficulty = difficulty; }
}
