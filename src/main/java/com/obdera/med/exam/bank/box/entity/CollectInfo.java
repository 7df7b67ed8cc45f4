/*
 * Holds two ChapterInfo lists, collectQueList and errorQueList, on the BaseBean fields.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class CollectInfo extends BaseBean {
	public List<ChapterInfo> collectQueList;
	public List<ChapterInfo> errorQueList;

}
