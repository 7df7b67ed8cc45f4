/*
 * Exposes only getters, so its fields keep their defaults, null and 0.0, unless filled by
 * reflection.
 */
package com.obdera.med.exam.bank.app.entity;

/**
 * 课程掌握情况: courseName为课程名, masterRate为掌握度(0~1)
 */
public class ChapterStat {
	private String courseName;
	private double masterRate;

	public String getCourseName() {
		return courseName;
	}

	public double getMasterRate() {
		return masterRate;
	}
}
