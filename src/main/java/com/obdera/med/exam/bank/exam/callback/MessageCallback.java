/*
 * Single-method callback that hands an Android Message to its receiver.
 */
package com.obdera.med.exam.bank.exam.callback;

import android.os.Message;

public interface MessageCallback {
	void onMessage(Message msg);
}
