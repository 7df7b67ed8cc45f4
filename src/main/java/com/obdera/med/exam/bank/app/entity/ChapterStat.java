package com.obdera.med.exam.bank.app.entity;

/**
 * 课程掌握情况: code为课程名, rate为掌握度(0~1)
 */
public class ChapterStat {
	private String code;
	private double rate;

	public String getCode() {
		return code;
	}

	public double getRate() {
		return rate;
	}
}
