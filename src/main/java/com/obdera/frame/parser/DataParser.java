/*
 * Contract for turning a raw response string into a typed result, keyed by a type name used for
 * registration.
 */
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.data.RequestParams;

/**
 * 功能说明: 解析器
 */
public interface DataParser<D> {

	String DEFAULT_TYPE = "NO_TYPE";

	D parse(Context context, RequestParams params, String source);

	String getType();
}
