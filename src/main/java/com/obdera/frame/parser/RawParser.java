/*
 * Pass-through parser registered under the default type: parse returns the source string
 * unchanged.
 */
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.data.RequestParams;

/**
 * 功能说明: 无解析器
 */
public class RawParser implements DataParser {

	@Override
	public Object parse(Context context, RequestParams params, String source) {
		return parseRaw(context, params, source);
	}

	@Override
	public String getType() {
		// Same literal as DataParser.DEFAULT_TYPE, the key ParserFactory uses as its fallback.
		return "NO_TYPE";
	}

	public String parseRaw(Context context, RequestParams params, String source) {
		return source;
	}
}
