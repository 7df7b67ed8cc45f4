/*
 * Adds an EXT_INFO object to the base JSON, included only when extInfo holds at least one key.
 */
package com.obdera.frame.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件日志
 * 
 */
public class EventLogEntry extends LogEntry {

	/**
	 * Callers fill this before toJson is called.
	 */
	public JSONObject extInfo = new JSONObject();

	public EventLogEntry(String category, String action, String label) {
		super(category, action, label);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		if (extInfo.length() > 0) {
			json.putOpt("EXT_INFO", extInfo);
		}
		return json;
	}

}
