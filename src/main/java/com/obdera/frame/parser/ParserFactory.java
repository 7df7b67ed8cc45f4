/*
 * Lazily created singleton that maps type names to DataParser instances in a static concurrent
 * map. The first getInstance call also registers RawParser under DEFAULT_TYPE, so blank type
 * lookups fall back to it. Registering a parser whose type is already present replaces the earlier
 * one.
 */
package com.obdera.frame.parser;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能说明: 解析工厂类
 */
public class ParserFactory {
	private static ParserFactory instance = null;
	public static final String RAW_PARSER_TAG = "RawParserFactory";

	public static synchronized ParserFactory getInstance() {
		if (instance == null) {
			instance = new ParserFactory();
			parsers.put(DataParser.DEFAULT_TYPE, new RawParser());
		}
		return instance;
	}

	public final static boolean DEBUG = true;
	/**
	 * Static, so registrations are shared process-wide; ConcurrentHashMap rejects null keys, so
	 * registering a parser whose getType returns null throws.
	 */
	protected static Map<String, DataParser> parsers = new ConcurrentHashMap<String, DataParser>();

	private ParserFactory() {

	}

	/** 注册解析器HashMap */
	public void register(List<DataParser> parser) {
		for (DataParser p : parser) {
			parsers.put(p.getType(), p);
		}
	}

	/** 注册解析器 */
	public void register(DataParser parser) {
		List<DataParser> dataParser = new ArrayList<DataParser>();
		dataParser.add(parser);
		register(dataParser);
	}

	/**
	 * A null or empty type is logged and swapped for DEFAULT_TYPE; a non-empty type with no
	 * registration returns null.
	 */
	public final DataParser getParser(String dataType) {
		if (TextUtils.isEmpty(dataType)) {
			if (DEBUG) {
				Log.e(RAW_PARSER_TAG, new StringBuilder().append("unexpect dataType:")
						.append(dataType == null ? "null" : dataType).toString());
			}
			dataType = DataParser.DEFAULT_TYPE;
		}
		DataParser parser = parsers.get(dataType);
		return parser;
	}

}
