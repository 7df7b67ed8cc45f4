/*
 * Enumerates request kinds, each with a Unicode-escaped label and a public handler slot; as enum
 * constants are singletons, any assignment to these fields is seen process-wide.
 */
package com.obdera.frame.config;

import com.obdera.frame.callback.NamedItem;
import com.obdera.frame.data.RequestParams;

/**
 * 请求类型
 */
public enum RequestType implements NamedItem {
	REQUEST_LOGIN("\u8bf7\u6c42\u767b\u5f55"),
	REQUEST_RESGITER("\u8bf7\u6c42\u6ce8\u518c"),
	REQUEST_FEEDBACK("\u8bf7\u6c42\u53cd\u9988"),
	REQUEST_PHONE("\u63d0\u4ea4\u624b\u673a\u4fe1\u606f"),
	REQUEST_CHECKNAME("\u68c0\u67e5\u7528\u6237\u540d"),
	REQUEST_CHECKSIGN("\u68c0\u67e5\u7b7e\u540d"),
	REQUEST_TOKEN("\u63d0\u4ea4\u552f\u4e00\u4ee4\u724c"),
	REQUEST_MEMBERLEVEL("\u8054\u76df\u53f7"),
	REQUEST_USEITME("\u7528\u6237\u4f7f\u7528\u65f6\u95f4"),
	REQUEST_RECOMMEND("\u5e94\u7528\u63a8\u8350");

	// 标签
	public String label;
	// 访问类
	public RequestParams handler;

	/**
	 * Only label is set here; handler stays null until something assigns it.
	 */
	private RequestType(String label) {
		this.label = label;
	}
}
