package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class MasterBean extends BaseBean {
	public List<PointMastInfo> pointAdvancedList;
	private static final long serialVersionUID = -6494561467892296942L;

}
