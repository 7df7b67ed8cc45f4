/*
 * Holds one point's mastery data, all as strings. The empty constructor leaves every field null.
 * The five-argument constructor takes pointID, pointName, degree, master and pointLevel in that
 * order, and leaves pointQuesCount and pointRightcount null.
 */
package com.obdera.med.exam.bank.box.entity;

import java.io.Serializable;

public class PointMastInfo implements Serializable {
	private static final long serialVersionUID = -6172449901911321276L;

	public String degree;

	public String master;

	public String pointID;

	public String pointLevel;

	public String pointName;
	
	public String pointQuesCount;//知识点包含题数
	
	public String pointRightcount;//知识点正确题数

	public PointMastInfo() {
	}

	public PointMastInfo(String pointID, String pointName, String degree, String master, String pointLevel) {
		super();
		this.pointID = pointID;
		this.pointName = pointName;
		this.degree = degree;
		this.master = master;
		this.pointLevel = pointLevel;
	}

}
