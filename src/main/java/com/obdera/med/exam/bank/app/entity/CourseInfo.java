/*
 * Getter-only holder; imageUrl stays null unless filled by reflection.
 */
package com.obdera.med.exam.bank.app.entity;

/**
 * banner信息, imageUrl为图片地址
 */
public class CourseInfo {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}
}
