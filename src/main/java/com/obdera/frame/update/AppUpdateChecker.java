/*
 * check only calls checkUpgrade; the caller's showTip decides whether an already-latest result
 * also shows a toast.
 */
package com.obdera.frame.update;

import android.app.Activity;

import com.obdera.frame.upgrade.UpgradeManager;

/**
 * 用户在设置中手动检查更新
 */
public class AppUpdateChecker extends UpgradeManager {

	public AppUpdateChecker(Activity activity, boolean showTip) {
		super(activity, showTip);
	}

	public void check() {
		checkUpgrade();
	}
}
