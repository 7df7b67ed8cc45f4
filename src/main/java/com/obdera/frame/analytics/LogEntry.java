/*
 * Base analytics record that captures the device id and a creation timestamp when constructed,
 * then writes them together with category, action and label under upper-case JSON keys. Because
 * the time is taken at construction, queued entries keep the moment of the event rather than the
 * moment they are written.
 */
package com.obdera.frame.analytics;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.StatKeys;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分析日志
 * 
 */
public abstract class LogEntry implements StatKeys {

	public String category;
	public String label;
	public String action;
	public String imei = "";
	public String dateTime; 

	/**
	 * create the log entry
	 */
	public LogEntry(String category, String action, String label) {

		this.category = category;
		this.action = action;
		this.label = label;
		// imei
		this.imei = AppInfo.getDeviceId(BaseApplication.mContext);
		// 创建时间
		this.dateTime = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
		
	}

	/**
	 * putOpt skips null values, so a null label or category leaves its key out instead of writing
	 * null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.putOpt("IMEI", imei);
		json.putOpt("DATE_TIME", dateTime);
		json.putOpt("CATEGORY", category);
		json.putOpt("ACTION", action);
		json.putOpt("LABEL", label);
		return json;
	}

}
