/*
 * Holds a Serializable honorID with sectionBegin and sectionEnd kept as strings, unlike the ints
 * in HornorBean.
 */
package com.obdera.med.exam.bank.box.entity;

import java.io.Serializable;

public class HornorSection implements Serializable {
	private static final long serialVersionUID = 1201076265941547057L;
	public String sectionBegin;
	public String sectionEnd;
	public int honorID;
}
