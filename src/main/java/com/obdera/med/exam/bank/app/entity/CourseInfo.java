package com.obdera.med.exam.bank.app.entity;

/**
 * banner信息, id为图片地址
 */
public class CourseInfo {
	private String id;

	public String getId() {
		return id;
	}
}
