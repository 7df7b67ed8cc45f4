/*
 * Holds question rows and their option rows for a courseID, plus endRow, and every row field is a
 * string. Each option names its question through questionID and carries its own sequence.
 * DownPaperBean and ErrorQuesInfos reuse both nested types, so renaming a field here changes them
 * too.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.ArrayList;

public class DownQuestionBean extends BaseBean {
	private static final long serialVersionUID = -2745168559118176508L;
	public int courseID;
	public int endRow;
	public ArrayList<GsonQuestionInfo> quesList;
	public ArrayList<GsonQuestioinOption> quesOption;

	public static class GsonQuestioinOption {
		public String questionID;
		public String quesOption;
		public String quesValue;
		public String sequence;
	}

	public static class GsonQuestionInfo {
		public String analysis;
		public String answer;
		public String content;
		public String limitMinute;
		public String paperTypeName;
		public String parentID;
		public String splitScore;
		public String quesTypeID;
		public String questionID;
		public String score;
		public String status;
	}
}
