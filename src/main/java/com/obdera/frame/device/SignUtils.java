/*
 * Reads this package's info including signatures, hashes the first signing certificate with MD5,
 * saves a fixed prompt key through SignStorage, and exits by finishing every activity tracked by
 * ActivityManager2.
 */
package com.obdera.frame.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obdera.frame.account.SignStorage;
import com.obdera.frame.activity.ActivityManager2;
import com.obdera.frame.crypto.EncryptUtils;

/**
 * 应用签名与退出
 */
public class SignUtils {

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns null on failure; AppInfo.getVersionName and getSignature both check for
			// null.
			return null;
		}
	}

	/**
	 * 签名证书的MD5，取不到时为空串
	 */
	public static String getSignature(Context context) {
		PackageInfo info = getPackageInfo(context);
		if (info == null || info.signatures == null || info.signatures.length == 0) {
			return "";
		}
		// Only the first signature is used: its hex text from toCharsString is hashed to 32
		// lowercase hex characters.
		return EncryptUtils.encrypt(info.signatures[0].toCharsString());
	}

	/**
	 * 验签未通过、已引导下载官方客户端：记下引导的时间
	 */
	public static void markDone(Context context) {
		// The context argument is unused, and the same constant key is saved on every call.
		SignStorage.save(OFFICIAL_CLIENT_PROMPTED);
	}

	public static final String OFFICIAL_CLIENT_PROMPTED = "official_client_prompted";

	/**
	 * 退出应用：关闭所有界面
	 */
	public static void exitApp(Activity activity) {
		// Finishes every tracked activity, then finishes the calling activity explicitly as well.
		// logout does exactly the same.
		ActivityManager2.getInstance().finishAllActivities();
		activity.finish();
	}

	public static void logout(Activity activity) {
		exitApp(activity);
	}
}
