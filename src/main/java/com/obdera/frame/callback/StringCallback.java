/*
 * Receives a single string result through onResult.
 */
package com.obdera.frame.callback;

public interface StringCallback {
	public void onResult(String asString);
}
