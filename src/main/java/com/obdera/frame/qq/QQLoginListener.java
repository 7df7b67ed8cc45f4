/*
 * Concrete QQ login callback whose handler for a non-empty login result does nothing.
 */
package com.obdera.frame.qq;

import org.json.JSONObject;

/**
 * 功能说明: QQ登录回调
 */
public class QQLoginListener extends QQUiListener {

	@Override
	protected void onLoginComplete(JSONObject object) {
	}
}
