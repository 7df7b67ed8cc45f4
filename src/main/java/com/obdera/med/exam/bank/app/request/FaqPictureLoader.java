/*
 * Uploads one file by handing PictureUrlTask a one-element list. A result reports success with the
 * first returned URL, and an empty result calls onFailure.
 */
package com.obdera.med.exam.bank.app.request;

import com.obdera.med.exam.bank.faq.network.PictureUrlTask;

import java.util.Collections;
import java.util.List;

/**
 * 上传一张本地图片, 回调得到它的网络地址
 */
public class FaqPictureLoader {
	private Callback callback;

	public FaqPictureLoader(Callback callback) {
		this.callback = callback;
	}

	public void upload(String filePath) {
		new PictureUrlTask(new PictureUrlTask.PictureUrlCallback() {
			@Override
			public void onResult(List<String> imageUrls) {
				callback.onSuccess(imageUrls.get(0));
			}

			@Override
			public void onEmpty() {
				callback.onFailure();
			}
		}).execute(Collections.singletonList(filePath));
	}

	public interface Callback {
		void onSuccess(String url);

		void onFailure();
	}
}
