/*
 * Same fields as KeyValueBase but an unrelated type; its only constructor sets both, so null
 * arguments replace the "" defaults.
 */
package com.obdera.frame.model;

/**
 * A serializable key/value pair.
 */

public class KeyValuePair implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public String key = "";
	public String value = "";

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

}
