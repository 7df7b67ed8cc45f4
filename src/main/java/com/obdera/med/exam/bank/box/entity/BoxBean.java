/*
 * Adds six string-valued counters to the BaseBean code and message fields, with no methods.
 */
package com.obdera.med.exam.bank.box.entity;

public class BoxBean extends BaseBean {
	public String cumulativeCnt;
	public String cumulativeRightCnt;
	public String subjectPercer;
	public String favQuesCnt;
	public String errorQuesCnt;
	public String paperHisCnt;

}
