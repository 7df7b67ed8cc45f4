/*
 * Single no-argument callback signalling that some work has completed.
 */
package com.obdera.frame.callback;

public interface CompletionCallback {
	public void onComplete();
}
