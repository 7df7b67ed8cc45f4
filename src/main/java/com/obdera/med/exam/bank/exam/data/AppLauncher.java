/*
 * Decides, from the package manager and the network state, whether to start a separate app for an
 * answered paper, offer to download it, or only show a toast. The package name, download URL and
 * intent action are read from AppProperties once, in the constructor. checkAndLaunch is the entry
 * point: a missing package leads to showDownloadDialog, an old version or no network leads to a
 * toast, and otherwise startTargetActivity sends the answer's three ids. The held context must be
 * an AnswerResultActivity for the download dialog to open.
 */
package com.obdera.med.exam.bank.exam.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.app.utils.AppProperties;
import com.obdera.med.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.med.exam.bank.exam.model.PaperAnswerInfo;
import com.obdera.med.exam.bank.exam.ui.AnswerResultActivity;
import com.obdera.med.exam.bank.widget.dialog.DialogHelper;

/**
 * 应用启动
 */
public class AppLauncher {
	/**
	 * Installed versions below this get the upgrade toast instead of a launch; for example,
	 * versionCode 6 is refused and 7 is launched.
	 */
	private static final int MIN_VERSION_CODE = 7;
	private Context context;
	private String appPackage;
	private String downloadUrl;
	private String launchAction;

	public AppLauncher(Context context) {
		this.context = context;
		// The three values are copied into fields here, so later changes in AppProperties are not
		// seen by this instance.
		this.appPackage = AppProperties.getOpenAppPackageName();
		this.downloadUrl = AppProperties.getOpenAppDownload();
		this.launchAction = AppProperties.getOpenAppAction();
	}

	/**
	 * 判断指定的应用是否安装并启动该应用
	 */
	public void checkAndLaunch(PaperAnswerInfo answerInfo) {
		PackageInfo packageInfo = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			// A NameNotFoundException is caught and leaves packageInfo null, which is the
			// not-installed branch below.
			packageInfo = packageManager.getPackageInfo(appPackage, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// 如果没有安装
		if (packageInfo == null) {
			Logger2.log("LaunchOhterAppService", "packageInfo==null");
			showDownloadDialog();
		} 
		// 如果安装了，但版本过旧
		else {
			int versionCode = packageInfo.versionCode;
			Logger2.log("versionCode", "-----versionCode:   " + versionCode);
			if (versionCode < MIN_VERSION_CODE) {
				Toast.makeText(context, "您安装的《示例课堂》应用版本过低，请先升级该应用！", Toast.LENGTH_LONG).show();
			} else {
				// The try also covers startTargetActivity, so a failing startActivity, such as one
				// where no activity handles launchAction, ends in the launch-failed toast instead
				// of propagating.
				try {
					boolean isConnected = NetworkUtil.isNetworkAvailable(context);
					if (isConnected) {
						startTargetActivity(context, answerInfo);
					} else {
						Toast.makeText(context, "连接网络失败，请检查是否已连接网络！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "启动《示例课堂》应用失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 启动指定Activity
	 */
	private void startTargetActivity(Context context, PaperAnswerInfo answerInfo) {
		// The receiving app reads the courseware ID, video ID and point ID, in that order, from
		// one string array under the key "extra_string_array".
		Intent intent = new Intent(launchAction);
		String[] extras = new String[3];
		extras[0] = answerInfo.getCwareId();// 课件ID
		extras[1] = answerInfo.getVideoId();// 视频ID
		extras[2] = answerInfo.getPointId();// 知识点ID
		intent.putExtra("extra_string_array", extras);
		// Exceptions thrown here reach the catch in checkAndLaunch.
		context.startActivity(intent);
	}

	/**
	 * 展示下载对话框
	 */
	private void showDownloadDialog() {
		final ExamBaseDialogFragment fragment = new ExamBaseDialogFragment();
		fragment.setTitle("温馨提示", 0);
		fragment.setContent("您好，是否下载示例课堂听课?", 0);
		// The left button is the confirm button that opens the download URL; the right, cancel
		// button has an empty handler.
		fragment.setLeftButton("确定", 0);
		fragment.setRightButton("取消", 0);
		fragment.setOnDialogActionListener(new ExamBaseDialogFragment.OnDialogActionListener() {

			@Override
			public void onRightClick() {
			}

			@Override
			public void onLeftClick() {
				// ACTION_VIEW on the parsed URL lets whichever app handles that URL open it.
				Uri uri = Uri.parse(downloadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					// A failure is only logged; the user sees no message.
					Logger2.log("LaunchOhterAppService", "launch app error...");
				} finally {
					// Runs in finally, so the dialog from DialogHelper is dismissed whether or not
					// the view intent started.
					DialogHelper.getDialog(context).dismiss();
				}
			}

			@Override
			public void onCancel() {
			}
		});
		// The cast throws ClassCastException unless the context given to the constructor is an
		// AnswerResultActivity.
		fragment.show(((AnswerResultActivity) context).getSupportFragmentManager(), "installAppDialog");
	}
}
