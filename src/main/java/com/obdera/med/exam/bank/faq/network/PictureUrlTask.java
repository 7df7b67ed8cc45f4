/*
 * Uploads local image files on a background thread and turns the server replies into picture URLs
 * for a PictureUrlCallback. execute hands the paths to doInBackground, which signs and uploads
 * each file through UrlSigner. onPostExecute then runs notifyResult, which keeps each reply's
 * non-empty result field and calls onResult, or calls onEmpty when none remain.
 */
package com.obdera.med.exam.bank.faq.network;

import android.text.TextUtils;

import com.obdera.frame.account.ConfigManager;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.med.exam.bank.app.utils.DateUtils;
import com.obdera.med.exam.bank.app.utils.UrlSigner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取图片链接地址的后台异步任务
 * 
 */

public class PictureUrlTask extends BackgroundTask<List<String>, List<String>> {

	public PictureUrlCallback callback;

	/**
	 * 图片链接请求完成后回调，重写此方法。
	 * 
	 */
	public interface PictureUrlCallback {

		/**
		 * 请求到了图片地址
		 * 
		 * @param imageUrls
		 */
		void onResult(List<String> imageUrls);

		/**
		 * 加载失败
		 * 
		 */
		void onEmpty();

	}

	public PictureUrlTask(PictureUrlCallback cb) {
		this.callback = cb;
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExecute(List<String> result) {
		notifyResult(result);

	}

	public void notifyResult(List<String> results) {
		List<String> pictureUrls = extractResults(results);
		if ((callback == null) || (pictureUrls == null || pictureUrls.size() <= 0)) {
			callback.onEmpty();
		} else {
			callback.onResult(pictureUrls);
		}
	}

	@Override
	public List<String> doInBackground(List<String> localPaths) {
		return buildPictureUrls(localPaths);
	}

	/**
	 * 逐个上传本地图片, 请求真实图片地址
	 */
	public List<String> buildPictureUrls(List<String> localPaths) {
		// Stays null for a null or empty path list; otherwise it holds one raw reply per path, in
		// input order.
		List<String> result = null;
		if (null != localPaths && localPaths.size() > 0) {
			result = new ArrayList<String>();
			for (String localPath : localPaths) {
				// A fresh time, pkey and random value are built for every file, so each URL carries
				// its own signature.
				result.add(UrlSigner.upload(buildPictureUrl(), buildSecureParams(), localPath));
			}
		}
		return result;
	}

	/**
	 * 构造图片链接请求的URL
	 */
	public String buildPictureUrl() {
		// The pkey hashes the unescaped time plus the personal key, while the URL carries the time
		// with each space replaced by %20 so that the query string stays valid.
		String data = DateUtils.format(new Date());
		String personalKey = ConfigManager.getInstance().getConfig().getProperty("personal_key");
		String user_time = data.replace(" ", "%20");
		String pkey = EncryptUtils.encrypt(data + personalKey);
		String path = "";
		path += ConfigManager.getInstance().getConfig().getProperty("memberapi")
				+ "/newApi/faq/phone/getPictureUrl.shtm?pkey=" + pkey + "&time="
				+ user_time;
		return path;
	}

	private Map<String, String> buildSecureParams() {
		Map<String, String> result = new HashMap<String, String>();
		// Each call builds a new time, a securecode computed over the fixed literal prefix plus
		// that time, and a fresh random long.
		String data = DateUtils.format(new Date());
		result.put("origin", "FAQ");
		result.put("time", data);
		result.put("securecode",
				EncryptUtils.encrypt("<APP_KEY>FAQ" + data, 16));
		result.put("random", String.valueOf(new Random().nextLong()));
		return result;
	}

	private List<String> extractResults(List<String> results) {
		final List<String> result = new ArrayList<String>();
		// Empty replies, replies that fail to parse and replies without a non-empty result field
		// are skipped, so the returned list can be shorter than the input.
		for (String httpResult : results) {
			if (!TextUtils.isEmpty(httpResult)) {
				try {
					JSONObject object = new JSONObject(httpResult);
					if (object.has("result") && !TextUtils.isEmpty(object.getString("result"))) {
						result.add(object.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
