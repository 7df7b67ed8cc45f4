/*
 * Has the same two ChapterInfo list fields as CollectInfo, on the BaseBean fields.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class Collect_ErrorInfo extends BaseBean {
	public List<ChapterInfo> collectQueList;
	public List<ChapterInfo> errorQueList;

}
