package com.obdera.med.exam.bank.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.app.entity.PageExtra;
import com.obdera.med.exam.bank.app.request.TokenTask;

/**
 * Requests a token via TokenTask, or reports cached status when no device id is known, delivering
 * results on the thread that created this loader.
 */
public class DataLoader {
	public static final int STATUS_FETCHED = 0;
	public static final int STATUS_CACHED = 1;

	private Context context;
	private LoadCallback callback;

	public DataLoader(Context context, LoadCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	// 缓存中取
	public void load() {
        // With a device id present the token is fetched from the network, otherwise the cached
        // path is reported straight away.
        if(!StringUtils.isEmpty(PageExtra.getDeviceId())) {
            new TokenTask(context, handler).start();
        } else {
            handler.sendEmptyMessage(STATUS_CACHED);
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
			case STATUS_CACHED:
				callback.onStatusChanged(STATUS_CACHED);
				break;
			case STATUS_FETCHED:
				// TokenTask is expected to send STATUS_FETCHED with the data string in obj; other
				// codes are ignored.
				callback.onDataReceived(STATUS_FETCHED, (String) msg.obj);
				break;
			}
		}
	};

	public interface LoadCallback {
		public void onStatusChanged(int type);

		public void onDataReceived(int type, String data);
	}
}
