/*
 * One plain history row: paper ids and name, scores and spent time as strings, and a rowNum.
 */
package com.obdera.med.exam.bank.box.entity;

public class HisInfo {
	public String createTime;
	public String lastScore;
	public String paperScore;
	public int paperScoreID;
	public int paperViewID;
	public String paperViewName;
	public int rowNum;
	public String spendTime;

}
