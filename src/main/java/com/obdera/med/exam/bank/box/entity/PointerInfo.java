/*
 * Holds a Serializable point id, name and pointNum as strings, and is listed inside ChapterInfo.
 */
package com.obdera.med.exam.bank.box.entity;

import java.io.Serializable;

public class PointerInfo implements Serializable {
	private static final long serialVersionUID = -9054240499627990266L;

	public String pointID;
	public String pointName;
	public String pointNum;

}
