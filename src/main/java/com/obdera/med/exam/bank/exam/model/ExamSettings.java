/*
 * Serializable record of one knowledge point's mastery change: id, name, new and old mastery,
 * level and degree, all stored as strings through plain accessors.
 */
package com.obdera.med.exam.bank.exam.model;

import java.io.Serializable;

/**
 * 交卷后知识点掌握度的变化
 */
public class ExamSettings implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String pointId; // 知识点id
	private String pointName; // 知识点名称
	private String newMaster; // 新掌握度
	private String oldMaster; // 原掌握度
	private String pointLevel; // 星级
	private String degree; // 变化程度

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

	public String getNewMaster() {
		return newMaster;
	}

	public void setNewMaster(String newMaster) {
		this.newMaster = newMaster;
	}

	public String getOldMaster() {
		return oldMaster;
	}

	public void setOldMaster(String oldMaster) {
		this.oldMaster = oldMaster;
	}

	public String getPointLevel() {
		return pointLevel;
	}

	public void setPointLevel(String pointLevel) {
		this.pointLevel = pointLevel;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}
}
