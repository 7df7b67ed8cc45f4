/*
 * Plain bean for one knowledge point, filled by PointListRequest from each pointList entry. All
 * four values stay the Strings the response gave, so a masterLevel such as "0.75" must be parsed
 * by whoever needs a number.
 */
package com.obdera.med.exam.bank.app.entity;

/**
 * 知识点: pointId为知识点id, pointName为名称, starLevel为星级, masterLevel为掌握度(0~1的小数)
 */
public class UserProfile {
	private String pointId;
	private String pointName;
	private String starLevel;
	private String masterLevel;

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getMasterLevel() {
		return masterLevel;
	}

	public void setMasterLevel(String masterLevel) {
		this.masterLevel = masterLevel;
	}
}
