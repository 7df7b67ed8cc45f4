/*
 * Holds a list of HisInfo history rows on the BaseBean fields.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class HisAnswerBean extends BaseBean {

	private static final long serialVersionUID = 234235345436L;

	public List<HisInfo> historyPaperList;
}
