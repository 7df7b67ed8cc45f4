/*
 * One honor entry with name, text and url strings, a section string and two int bounds.
 */
package com.obdera.med.exam.bank.box.entity;

public class HornorBean {
	public String honorInfo;
	public String honorName;
	public String honorUrl;
	public String section;
	public int honorID;
	public int sectionBegin;
	public int sectionEnd;
}
