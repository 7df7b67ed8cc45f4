/*
 * Submits the member ID only while AppPreference.isUpdateLevel() is true, and a successful reply
 * sets that flag to false, so later calls do nothing. The ID comes from AppInfo.getMemberId and is
 * passed through the shared handler field of RequestType.REQUEST_MEMBERLEVEL before the model is
 * created and loaded.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.data.VolleyErrorHelper;
import com.obdera.frame.account.AppPreference;
import com.obdera.frame.callback.ResponseCallback;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.data.ObjectDataModel;
import com.obdera.frame.data.RequestCallback;
import com.obdera.frame.data.RequestParams;
import com.obdera.frame.device.AppInfo;
import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.logging.Logger2;

/**
 * 联盟上传<br>
 * 用来提交联盟ID
 */
public class MemberLevelUpdater {
	private Context context;
	private static final String TAG = "AUpdateAppMemberLevel";

	public MemberLevelUpdater(Context context) {
		super();
		this.context = context;
	}

	public void update() {
		update(null);
	}

	/**
	 * 提交联盟ID
	 * 
	 */
	public void update(final ResponseCallback<String> callback) {
		boolean isUpdateLevel = AppPreference.isUpdateLevel();
		if (isUpdateLevel) {
			String memberid = AppInfo.getMemberId(context);
			// Both an empty value and the text "null" in any letter case count as missing. In that
			// case only a warning is logged and the flag stays set.
			if (!TextUtils.isEmpty(memberid) && !"null".equalsIgnoreCase(memberid)) {
				if (NetworkUtil.isNetworkAvailable(context)) {
					RequestType.REQUEST_MEMBERLEVEL.handler = new RequestParams.Builder().setValue(memberid).build();
					if (callback != null) {
						callback.onStart();
					}
					final ObjectDataModel<String> model = new ObjectDataModel<String>(
							RequestType.REQUEST_MEMBERLEVEL);
					model.addListener(new RequestCallback() {
						@Override
						public void onError(Throwable error) {
							// A failed request leaves the flag set, so the next call tries again.
							String tip = VolleyErrorHelper.getMessage(error, context);
							Logger2.error(TAG, "提交联盟ID失败：" + tip);
							if (callback != null) {
								callback.onFailure(tip);
							}
						}

						@Override
						public void onFinish() {
							String result = (String) model.getData();
							Logger2.info(TAG, "提交联盟ID成功：" + result);
							AppPreference.setUpdateLevel(false);
							if (callback != null) {
								callback.onSuccess(result);
							}
						}
					});
					model.load();
				}
			} else {
				Logger2.warn(TAG, "联盟ID为空！");
			}
		}
	}
}
