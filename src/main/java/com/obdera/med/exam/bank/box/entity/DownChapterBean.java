/*
 * Holds chapter rows and chapter-to-point link rows for one courseID, plus an endRow value.
 * DownChapterToPoint joins the two through the int chapterID.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class DownChapterBean extends BaseBean {
	public int courseID;
	public int endRow;
	public List<DownChapterInfo> chapterList;
	public List<DownChapterToPoint> chapterPoint;

	public static class DownChapterInfo {
		public String chapterListID;
		public int chapterID;
		public String chapterName;
		public int sequence;
		public String status;
	}

	public static class DownChapterToPoint {
		public int chapterID;
		public int pointID;
	}
}
