/*
 * Receives any number of string results as varargs, possibly none.
 */
package com.obdera.frame.callback;

public interface StringsCallback {
	public void onResults(String... asStrings);
}
