/*
 * Lets a caller set one callback for a single string and one for several.
 */
package com.obdera.frame.callback;

public interface ResultListenerRegistry {
	public void setOnStringCallback(StringCallback callback);

	public void setOnStringsCallback(StringsCallback callback);
}
