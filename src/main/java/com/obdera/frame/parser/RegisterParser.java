/*
 * Parses an XML registration response into a DataRecord by walking pull-parser events, and is
 * registered under the REQUEST_RESGITER type name; parse forwards to parseRegister.
 */
package com.obdera.frame.parser;

import android.content.Context;
import android.util.Xml;

import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.RequestParams;
import com.obdera.frame.model.DataRecord;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 功能说明: 注册解析器
 */
public class RegisterParser implements DataParser {

	@Override
	public Object parse(Context context, RequestParams params, String source) {
		return parseRegister(context, params, source);
	}

	@Override
	public String getType() {
		return RequestType.REQUEST_RESGITER.name();
	}

	public DataRecord parseRegister(Context context, RequestParams params, String source) {
		DataRecord au = new DataRecord();
		// getBytes runs before the try, so a null source throws out of the method instead of
		// returning an empty record.
		ByteArrayInputStream stream = new ByteArrayInputStream(source.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(stream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Tag names compare case-insensitively and unrecognised tags are skipped;
					// nextText leaves the parser on the END_TAG, which the next() call below steps
					// past.
					if (parser.getName().equalsIgnoreCase("code")) {
						// code goes into resultCode, ssouid into uid and sid into sid.
						au.setResultCode(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("ssouid")) {
						au.setUid(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("sid")) {
						au.setSid(parser.nextText());
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Malformed XML is caught, and the record comes back holding whatever fields were read
			// before the error.
			e.printStackTrace();
		}
		return au;
	}
}
