/*
 * Base activity with a title bar whose left button finishes the activity, a frame that receives
 * subclass content, a progress layer and a progress dialog. onCreate installs the shared layout,
 * so subclasses must call super.onCreate before setContentView, whose overrides add their content
 * into the container frame instead of replacing the window content.
 */
package com.obdera.frame.jpush.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.obdera.R2;

public class BaseMsgTitleActivity extends FragmentActivity {
	protected MsgTitleBarView titleBar;

	private FrameLayout container;
	private ProgressDialog progressDialog;

	private View progressLayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// super is called so this layout becomes the window content instead of going through the
		// overrides below.
		super.setContentView(R2.Layout.jpush_msg_title);
		this.titleBar = (MsgTitleBarView) findViewById(R2.Id.title_bar);
		this.container = (FrameLayout) findViewById(R2.Id.container);
		this.progressLayer = findViewById(R2.Id.layerProgress);

		this.titleBar.setLeftOnClickListener(backClickListener);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each call adds another child to the container; earlier content is not removed.
		View contentView = View.inflate(this, layoutResID, null);
		if (contentView == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(contentView);
	}

	@Override
	public void setContentView(View view) {
		if (view == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (view == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(view, params);
	}

	protected void showProgressLayer() {
		// Posted to the UI thread so it can be called from a background thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressLayer.setVisibility(View.VISIBLE);
			}
		});
	}

	protected void hideProgressLayer() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressLayer.setVisibility(View.GONE);
			}
		});
	}

	protected void setTitle(String title) {
		titleBar.setTitle(title);
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	protected void showProgressDialog(String msg) {
		// Any earlier dialog is cancelled first, so only one is shown at a time.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		// The user cannot cancel it, so callers must end it with dismissProgressDialog.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
