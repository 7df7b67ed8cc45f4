package com.obdera.med.exam.bank.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.request.TokenTask;

/**
 * Requests a token via TokenTask, or reports ready when no device id is known, delivering
 * results on the thread that created this loader.
 */
public class DataLoader {
	public static final int STATUS_FAILED = 0;
	public static final int STATUS_READY = 1;

	private Context context;
	private LoadCallback callback;

	public DataLoader(Context context, LoadCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	// 缓存中取
	public void load() {
        // With a device id present the token is fetched from the network, otherwise ready is
        // reported straight away.
        if(!StringUtils.isEmpty(PageExtra.getDeviceId())) {
            new TokenTask(context, handler).start();
        } else {
            handler.sendEmptyMessage(STATUS_READY);
        }
	}

	// 网络中取
	public void fetch() {
		new TokenTask(context, handler).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATUS_READY:
				callback.onReady(STATUS_READY);
				break;
			case STATUS_FAILED:
				// TokenTask is expected to send STATUS_FAILED with the message in obj; other
				// codes are ignored.
				callback.onFailed(STATUS_FAILED, (String) msg.obj);
				break;
			}
		}
	};

	public interface LoadCallback {
		public void onReady(int status);

		public void onFailed(int status, String message);
	}
}
