/*
 * Adds empty-by-default title and description to KeyValueBase's key and value.
 */
package com.obdera.frame.model;

public class ExtendedPair extends KeyValueBase {

	private static final long serialVersionUID2 = 1L;

	public String title = "";
	public String description = "";
}
