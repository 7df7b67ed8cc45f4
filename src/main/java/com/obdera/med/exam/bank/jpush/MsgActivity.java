/*
 * Shows the message centre. It sets the title and hides the title bar's right button. On a fresh
 * start it places a MsgInfoFragment for the current user id into R.id.container.
 */
package com.obdera.med.exam.bank.jpush;

import android.os.Bundle;

import com.obdera.frame.jpush.ui.BaseMsgTitleActivity;
import com.obdera.frame.jpush.ui.MsgInfoFragment;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.entity.PageExtra;

/**
 * 消息中心：当前用户的推送消息列表
 */
public class MsgActivity extends BaseMsgTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("消息中心");
		titleBar.hideRightButton();
		// 重建时恢复的消息页仍在，不再另加一个
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, new MsgInfoFragment(this, PageExtra.getUserId()))
					.commit();
		}
	}
}
