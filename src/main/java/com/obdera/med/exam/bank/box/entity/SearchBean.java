/*
 * Holds a list of PointMastInfo entries, the same element type that MasterBean holds.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class SearchBean extends BaseBean {
	private static final long serialVersionUID = 2298151505377138176L;

	public List<PointMastInfo> pointList;

}
