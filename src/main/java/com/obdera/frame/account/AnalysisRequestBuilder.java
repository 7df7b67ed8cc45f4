/*
 * Builds request URLs and parameter maps for a set of server endpoints chosen by RequestType.
 * buildUrl reads an optional payload or value from the request type's handler and fills a
 * parameter map. In that map, pkey is EncryptUtils.encrypt applied to a concatenation that ends in
 * a fixed salt. The map is then joined to the endpoint from getBaseUrl through appendParams.
 * Endpoints are either fixed strings or values from the properties read from ConfigManager at
 * construction. buildSignParams returns only a parameter map, for the phone and check-sign
 * requests, whose URLs buildUrl returns without a query.
 */
package com.obdera.frame.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.obdera.frame.callback.NamedItem;
import com.obdera.frame.config.ApiUrls;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.device.SignUtils;
import com.obdera.frame.model.ExtendedPair;
import com.obdera.frame.model.KeyValueBase;
import com.obdera.frame.model.KeyValuePair;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 接口地址及参数构建
 */
public class AnalysisRequestBuilder implements ApiUrls {

	protected Context context;
	/**
	 * Taken once in the constructor. The login and register base URLs and the domain parameter are
	 * read from it.
	 */
	protected Properties properties;

	public AnalysisRequestBuilder(Context context) {
		this.context = context;
		properties = ConfigManager.getInstance().getProperties();
	}

	// /初始化地址
	public String buildUrl(NamedItem requestType) {
		// Any NamedItem that is not a RequestType, and any RequestType without a case below, falls
		// through to the empty string at the end.
		if (requestType instanceof RequestType) {
			RequestType req = (RequestType) requestType;
			Map<String, String> params = new HashMap<String, String>();
			// Every query built by this method carries a fresh random long, so two otherwise
			// identical requests produce different URLs. The phone and check-sign cases return
			// before the map is used.
			params.put("random", String.valueOf(new Random().nextLong()));
			String time = DateUtil.formatTime(new Date());

			// The payload is read only when a handler is attached. The feedback, login and
			// register cases keep empty strings when it is absent or of another type.
			Object handlable = null;
			if (req.handler != null) {
				handlable = req.handler.getPayload();
			}

			switch (req) {
			case REQUEST_FEEDBACK:
				String content = "";
				String email = "";
				// For feedback, the pair's key is the message text and its value is the contact
				// email.
				if (handlable != null && handlable instanceof KeyValuePair) {
					KeyValuePair pair = (KeyValuePair) handlable;
					content = pair.key;
					email = pair.value;
				}
				params.put("time", time);
				params.put("pkey",
						EncryptUtils.encrypt(time + "YOUR_SIGN_SALT"));
				params.put("deviceid", AppInfo.getDeviceId(context));
				params.put("appkey", AppInfo.getAppKey(context));
				params.put("version", AppInfo.getVersionName(context));
				params.put("content", content);
				params.put("email", email);
				return appendParams(getBaseUrl(requestType), params);
			case REQUEST_LOGIN:
				String username = "";
				String password = "";
				if (handlable != null && handlable instanceof KeyValueBase) {
					KeyValueBase pair = (KeyValueBase) handlable;
					username = pair.key;
					password = pair.value;
				}
				String domain = properties.getProperty("domain");
				// pkey covers username, domain, password, the platform literal and the salt, in
				// that order. The same username, password and domain are also sent as separate
				// parameters.
				String pkey = EncryptUtils.encrypt(username + domain + password
						+ "android" + "YOUR_SIGN_SALT");
				params.put("mid", AppInfo.getDeviceId(context));
				params.put("username", username);
				params.put("passwd", password);
				params.put("pkey", pkey);
				params.put("domain", domain);
				params.put("memberlevel", "android");
				params.put("memberkey", "YOUR_MEMBER_KEY");
				return appendParams(getBaseUrl(requestType), params);
			case REQUEST_RESGITER:
				String name = "";
				String passwd = "";
				String realname = "";
				String mobile = "";
				// For registration, key is the user name, value the password, title the real name
				// and description the mobile number.
				if (handlable != null && handlable instanceof ExtendedPair) {
					ExtendedPair pair = (ExtendedPair) handlable;
					name = pair.key;
					passwd = pair.value;
					realname = pair.title;
					mobile = pair.description;
				}
				String regDomain = properties.getProperty("domain");
				// The name is trimmed both here and in the username parameter, so the signed and
				// sent values match. The password and mobile are used as given.
				String regPkey = EncryptUtils.encrypt(name.trim() + regDomain
						+ passwd + "android" + "YOUR_SIGN_SALT");
				params.put("mid", AppInfo.getDeviceId(context));
				params.put("username", name.trim());
				params.put("passwd", passwd);
				params.put("realname", realname.trim());
				params.put("mobile", mobile);
				params.put("pkey", regPkey);
				params.put("domain", regDomain);
				params.put("memberlevel", "android");
				params.put("memberkey", "YOUR_MEMBER_KEY");
				params.put("appKey", AppInfo.getAppKey(context));
				params.put("level", AppInfo.getMemberLevel(context));
				return appendParams(getBaseUrl(requestType), params);
			// The phone and check-sign requests get no query string here; their parameters come
			// from buildSignParams.
			case REQUEST_PHONE:
				return getBaseUrl(requestType);
			case REQUEST_CHECKSIGN:
				return getBaseUrl(requestType);
			case REQUEST_TOKEN:
				// The handler's value is the user id. The token parameter joins app key and stored
				// token with an underscore, e.g. app key "abc" and token "123" give "abc_123".
				String userid = req.handler.getValue();
				String appkey = AppInfo.getAppKey(context);
				String token = AppInfo.getToken(context);
				params.put("time", time);
				params.put("pkey",
						EncryptUtils.encrypt(time + "YOUR_SIGN_SALT"));
				params.put("platform", "1");
				params.put("appkey", appkey);
				params.put("userid", userid);
				params.put("token", appkey + "_" + token);
				return appendParams(getBaseUrl(requestType), params);
			case REQUEST_MEMBERLEVEL:
				String level = req.handler.getValue();
				params.put("time", time);
				String deviceid = AppInfo.getDeviceId(context);
				// appkey was declared in the REQUEST_TOKEN case; all switch cases share one scope
				// in Java, so it is assigned here before use.
				appkey = AppInfo.getAppKey(context);
				params.put("appkey", appkey);
				params.put("deviceid", deviceid);
				params.put("memberLevel", level);
				// Here the signed string is app key, level, device id, time and salt, in that
				// order.
				params.put(
						"pkey",
						EncryptUtils.encrypt(appkey + level + deviceid
								+ time + "YOUR_SIGN_SALT"));
				return appendParams(getBaseUrl(requestType), params);
			case REQUEST_USEITME:
				params.put("time", time);
				params.put("pkey",
						EncryptUtils.encrypt(time + "YOUR_SIGN_SALT"));
				params.put("deviceid", AppInfo.getDeviceId(context));
				params.put("appkey", AppInfo.getAppKey(context));
				// The total time is taken as the handler's string value, unchanged.
				params.put("totaltime", req.handler.getValue());
				return appendParams(getBaseUrl(requestType), params);
			case REQUEST_CHECKNAME:
				String chkusername = req.handler.getValue();
				// The portal signature puts the portal key first, then time, the command name and
				// the user name. The cmd parameter repeats the same command name.
				String chkpkey = "YOUR_PORTAL_KEY" + time + "ucChkExist" + chkusername;
				params.put("cmd", "ucChkExist");
				params.put("username", chkusername);
				params.put("pkey", EncryptUtils.encrypt(chkpkey));
				params.put("time", time);
				return appendParams(getBaseUrl(requestType), params);
			case REQUEST_RECOMMEND:
				// This default remains only if the metadata lookup throws NameNotFoundException.
				// If the lookup succeeds without an APPKEY entry, Bundle.getString returns null
				// and replaces it.
				String myAppKey = "YOUR_APP_KEY";
				try {
					PackageManager packageManager = context
							.getPackageManager();
					Bundle data = packageManager.getApplicationInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA).metaData;
					myAppKey = data.getString("APPKEY");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Uses formatDate rather than formatTime, so both pkey and the time parameter
				// carry the date form. preTime is always sent empty.
				String pre = DateUtil.formatDate(new Date());
				params.put("pkey",
						EncryptUtils.encrypt(pre + myAppKey + "YOUR_SIGN_SALT"));
				params.put("time", pre);
				params.put("appKey", myAppKey);
				params.put("preTime", "");
				return appendParams(getBaseUrl(requestType), params);
			default:
				break;
			}
		}
		return "";
	}

	/**
	 * Returns form parameters only for REQUEST_PHONE and REQUEST_CHECKSIGN; any other type gets an
	 * empty map. The phone case reads the upload content from req.handler.
	 */
	public Map<String, String> buildSignParams(RequestType req) {
		Map<String, String> params = new HashMap<String, String>();
		String appkey = AppInfo.getAppKey(context);
		String time = DateUtil.formatTime(new Date());
		switch (req) {
		case REQUEST_PHONE:
			String content = req.handler.getValue();
			params.put("time", time);
			params.put("pkey",
					EncryptUtils.encrypt(time + "YOUR_SIGN_SALT"));
			params.put("appkey", appkey);
			params.put("content", content);
			break;
		case REQUEST_CHECKSIGN:
			// The signing string is app key, signature, time and salt; the signature is also sent
			// on its own as sign.
			String sign = SignUtils.getSignature(context);
			String pkey = EncryptUtils.encrypt(appkey + sign
					+ time + "YOUR_SIGN_SALT");
			params.put("time", time);
			params.put("pkey", pkey);
			params.put("sign", sign);
			params.put("appkey", appkey);
			break;

		default:
			break;
		}
		return params;
	}

	/**
	 * Types not listed in the switch, and non-RequestType items, map to the empty string. Login
	 * and register join the MEMBER_API property with a path property.
	 */
	public String getBaseUrl(NamedItem requestType) {
		String url = "";
		if (requestType instanceof RequestType) {
			RequestType req = (RequestType) requestType;

			switch (req) {
			case REQUEST_FEEDBACK:
				url = "http://manage.mobile.learning.example/analysisApi/uploadFeedback.shtm";
				break;
			case REQUEST_LOGIN:
				url = properties.getProperty("MEMBER_API")
						+ properties.getProperty("USER_LOGIN");
				break;
			case REQUEST_RESGITER:
				url = properties.getProperty("MEMBER_API")
						+ properties.getProperty("USER_REGISTER");
				break;
			case REQUEST_PHONE:
				url = "http://manage.mobile.learning.example/analysisApi/batchUploadBaseInfo.shtm";
				break;
			case REQUEST_CHECKSIGN:
				url = "http://manage.mobile.learning.example/analysisApi/checkSign.shtm";
				break;
			case REQUEST_TOKEN:
				url = "http://manage.mobile.learning.example/analysisApi/uploadToken.shtm";
				break;
			case REQUEST_MEMBERLEVEL:
				url = "http://manage.mobile.learning.example/analysisApi/updateAppMemberLevel.shtm";
				break;
			case REQUEST_USEITME:
				url = "http://manage.mobile.learning.example/analysisApi/uploadUseTime.shtm";
				break;
			case REQUEST_CHECKNAME:
				url = "http://portal.learning.example/api/index.php";
				break;
			case REQUEST_RECOMMEND:
				url = "http://manage.mobile.learning.example/analysisApi/getReccommendList.shtm";
				break;

			default:
				break;
			}
		}
		return url;
	}

	/**
	 * Returns url unchanged when either argument is null. Each entry is added through Uri.Builder,
	 * which encodes keys and values. Because the maps passed in here are HashMaps, parameter order
	 * in the result is not fixed.
	 */
	public static String appendParams(String url, Map<String, String> params) {
		if (url == null || params == null)
			return url;
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.toString();
	}
}
