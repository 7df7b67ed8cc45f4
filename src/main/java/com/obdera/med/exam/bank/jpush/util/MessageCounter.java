package com.obdera.med.exam.bank.jpush.util;

import android.content.Context;

/**
 * 推送开关，同 {@link com.obdera.med.exam.bank.jpush.message.MessageCounter}
 */
public class MessageCounter {

	public static void setEnabled(Context context, boolean enabled) {
		com.obdera.med.exam.bank.jpush.message.MessageCounter.setEnabled(context, enabled);
	}
}
