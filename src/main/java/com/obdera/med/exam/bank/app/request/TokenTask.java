/*
 * Fetches an API token on its own thread once started: it builds a signed query, reads the whole
 * reply, parses it as JSON and reports back through the handler. A reply with code "1" stores
 * token and ltime in PageExtra and sends STATUS_READY. Any other code sends STATUS_FAILED with the
 * server's msg, and any exception sends STATUS_FAILED with the exception text.
 */
package com.obdera.med.exam.bank.app.request;

import android.content.Context;
import android.os.Handler;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.app.utils.DataLoader;
import com.obdera.med.exam.bank.app.utils.DateUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程获取接口token: 成功时保存到PageExtra并发送STATUS_READY(1), 失败时发送STATUS_FAILED(0), obj为提示信息
 */
public class TokenTask extends Thread {
	private Context context;
	private Handler handler;

	public TokenTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		String msg;
		try {
			Map<String, String> params = new HashMap<String, String>();
			String deviceId = PageExtra.getDeviceId();
			String time = DateUtils.getCurrentTime();
			String platformSource = AppProperties.getPlatformSource();
			String version = AppInfo.getVersionName(context);
			params.put("deviceId", deviceId);
			params.put("time", time);
			params.put("platformSource", platformSource);
			params.put("version", version);
			params.put("appkey", AppInfo.getAppKey(context));
			// The signature covers deviceId, platformSource, version and time in that order, then
			// the personal key. It therefore depends on this call's time value and must use the
			// same values that go out as parameters.
			params.put("pkey", EncryptUtils.encrypt(deviceId + platformSource + version + time
					+ AppProperties.getPersonalKey()));
			String url = StringUtils.buildUrl(AppProperties.getMemberApi() + "/newApi/member/getToken.shtm", params);
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Copies the stream in 1024-byte chunks until read returns -1, so a reply of any
			// length is kept whole.
			for (int len; (len = in.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoding starts only after every byte is in, so a multi-byte UTF-8 character split
			// across two chunks stays intact.
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			if ("1".equals(json.optString("code"))) {
				PageExtra.setToken(json.optString("token"));
				PageExtra.setLtime(json.optString("ltime"));
				handler.sendEmptyMessage(DataLoader.STATUS_READY);
				// Returning here skips the failure message at the end, so one run sends READY or
				// FAILED, not both.
				return;
			}
			msg = json.optString("msg");
		} catch (Exception e) {
			// Network, URL and JSON errors all end here, and msg becomes the exception's toString
			// text.
			msg = e.toString();
		}
		handler.obtainMessage(DataLoader.STATUS_FAILED, msg).sendToTarget();
	}
}
