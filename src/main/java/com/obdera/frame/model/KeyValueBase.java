/*
 * Serializable key and value, both public and starting as empty strings.
 */
package com.obdera.frame.model;

public class KeyValueBase implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public String key = "";

	public String value = "";
}
