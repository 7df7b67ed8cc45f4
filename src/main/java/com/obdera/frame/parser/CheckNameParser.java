/*
 * Parses an XML response into a ShortRecord by walking pull-parser events until the end of the
 * document and copying the text of four recognised elements. It is registered under the
 * REQUEST_CHECKNAME type name, and parse simply forwards to parseCheckName.
 */
package com.obdera.frame.parser;

import android.content.Context;
import android.util.Xml;

import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.RequestParams;
import com.obdera.frame.model.ShortRecord;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 功能说明: CheckName解析器
 */
public class CheckNameParser implements DataParser {
	@Override
	public Object parse(Context context, RequestParams params, String source) {
		return parseCheckName(context, params, source);
	}

	@Override
	public String getType() {
		return RequestType.REQUEST_CHECKNAME.name();
	}

	public ShortRecord parseCheckName(Context context, RequestParams params, String source) {
		ShortRecord sr = new ShortRecord();
		XmlPullParser parser = Xml.newPullParser();
		// Any exception while parsing is caught below, so malformed XML yields a record holding
		// only the fields set before the error, never null.
		try {
			parser.setInput(new ByteArrayInputStream(source.getBytes()), "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Tag names match case-insensitively: the text of code is stored as name, msg
					// as code, count as value and domainlist as remark, and any other tag is
					// skipped.
					if (parser.getName().equalsIgnoreCase("code")) {
						sr.setName(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("msg")) {
						sr.setCode(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("count")) {
						sr.setValue(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("domainlist")) {
						sr.setRemark(parser.nextText());
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
}
