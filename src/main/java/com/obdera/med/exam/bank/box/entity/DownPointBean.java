/*
 * Holds point rows for a courseID and point-to-question link rows, plus endRow. DownPointToQues
 * uses int ids while DownPointDetail keeps pointID as a String, so matching them needs a
 * conversion.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class DownPointBean extends BaseBean {
	public int courseID;
	public int endRow;
	public List<DownPointDetail> pointList;
	public List<DownPointToQues> pointQues;

	public static class DownPointDetail {
		public String courseID;
		public String pointID;
		public String pointLevel;
		public String pointName;
		public String pointYear;
		public int sequence;
		public String status;
	}

	public static class DownPointToQues {
		public int pointID;
		public int pointQuesID;
		public int questionID;
	}

}
