/*
 * Holds only the callback type, which delivers a banner result code, a message and a course list.
 */
package com.obdera.med.exam.bank.app.request;

import com.obdera.med.exam.bank.app.entity.CourseInfo;

import java.util.List;

/**
 * banner请求
 */
public class BannerRequest {

	public interface BannerCallback {
		void onResult(String code, String msg, List<CourseInfo> banners);
	}
}
