/*
 * Serializable holder for one knowledge point: its id and name, its star-rated importance, its
 * mastery level and a list of ExamRecord entries. Every scalar is kept as a String, and the list
 * is null until a caller sets it.
 */
package com.obdera.med.exam.bank.exam.model;

import com.obdera.med.exam.bank.app.entity.ExamRecord;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 知识点
 */
public class PointInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pointId;
	private String pointName;
	private String starLevel; // 重要程度(星级)
	/**
	 * Held as text, such as "0.75", so parse it before comparing or averaging; nothing here checks
	 * that it stays within 0 to 1.
	 */
	private String masterLevel; // 掌握度, 0~1的小数
	private ArrayList<ExamRecord> knowledgePoints; // 知识点所属章节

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

	public ArrayList<ExamRecord> getKnowledgePoints() {
		return knowledgePoints;
	}

	public void setKnowledgePoints(ArrayList<ExamRecord> knowledgePoints) {
		this.knowledgePoints = knowledgePoints;
	}
}
