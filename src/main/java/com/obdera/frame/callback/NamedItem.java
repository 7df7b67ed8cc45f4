package com.obdera.frame.callback;

/**
 * Implemented by objects that report a name for the current instance.
 */
public interface NamedItem {
	/**
	 * Get current instance name
	 */
	public String name();
}
