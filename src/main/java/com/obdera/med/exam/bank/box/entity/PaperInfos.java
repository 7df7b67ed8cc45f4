/*
 * Holds a list of PaperInfo entries on the BaseBean fields.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class PaperInfos extends BaseBean {
	private static final long serialVersionUID = 8887251129051927087L;

	public List<PaperInfo> paper;

}
