/*
 * Holds one chapter's id, name and total count, and its list of PointerInfo entries.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class ChapterInfo extends BaseBean {
	public String chapterID;
	public String chapterName;
	public String totalCounts;
	public List<PointerInfo> pointList;

}
