/*
 * Activity whose only content is an alert dialog built from the NOTIFICATION_TITLE,
 * NOTIFICATION_MESSAGE and NOTIFICATION_URI extras of its starting intent. Confirming passes the
 * URL and title to UpdateDownAppService and then finishes. Declining or cancelling only finishes,
 * so the activity never outlives its dialog.
 */
package com.obdera.frame.jpush.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * 更新提示对话框：确认后由UpdateDownAppService下载更新包
 */
public class DownLoadDailog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// url and title are final so the click listener can read them; missing extras stay null
		// and are passed on as they are.
		final String url = getIntent().getStringExtra("NOTIFICATION_URI");
		final String title = getIntent().getStringExtra("NOTIFICATION_TITLE");
		new AlertDialog.Builder(this).setTitle(title)
				.setMessage(getIntent().getStringExtra("NOTIFICATION_MESSAGE"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(DownLoadDailog.this, UpdateDownAppService.class);
						intent.putExtra(UpdateDownAppService.EXTRA_URL, url);
						intent.putExtra(UpdateDownAppService.EXTRA_TITLE, title);
						startService(intent);
						// The service keeps running after this activity finishes, so the download
						// continues without the dialog.
						finish();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
}
