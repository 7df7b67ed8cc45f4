/*
 * Holds paper rows, part rows and paper-to-question rows for a courseID, plus the question and
 * option rows of DownQuestionBean. All rows link through string ids. GsonPaperPartBean and
 * GsonPaperQuesBean carry paperViewID, which matches a GsonPaperBean. GsonPaperQuesBean also
 * carries partID and questionID, which name a part and a question row.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.ArrayList;

public class DownPaperBean extends BaseBean {
	private static final long serialVersionUID = 999320507164861106L;
	/**
	 * courseID is a String here, while the other download beans hold it as an int.
	 */
	public String courseID;
	public int endRow;
	public ArrayList<GsonPaperBean> paperList;
	public ArrayList<GsonPaperPartBean> paperPart;
	public ArrayList<GsonPaperQuesBean> paperQues;
	/**
	 * These reuse the nested row types of DownQuestionBean, so a change there also changes this
	 * shape.
	 */
	public ArrayList<DownQuestionBean.GsonQuestionInfo> quesList;
	public ArrayList<DownQuestionBean.GsonQuestioinOption> quesOption;

	public static class GsonPaperBean {
		public String allScore;
		public String centerID;
		public String contestTimeLimit;
		public String contestTimes;
		public String openStatus;
		public String paperDifficult;
		public String paperType;
		public String paperViewID;
		public String paperViewName;
		public String paperYear;
		public String status;
	}

	public static class GsonPaperPartBean {
		public String paperViewID;
		public String partID;
		public String partName;
		public String quesTypeDesc;
		public String sequence;
	}

	public static class GsonPaperQuesBean {
		public String limitMinute;
		public String paperViewID;
		public String partID;
		public String questionID;
		public String score;
		public String sequence;
		public String splitScore;
	}

}
