/*
 * Callback type whose single method receives an Android Message.
 */
package com.obdera.med.exam.bank.faq.callback;

import android.os.Message;

public interface MessageCallback {
	public void onMessage(Message msg);
}
