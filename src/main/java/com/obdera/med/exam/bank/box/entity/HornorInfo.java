/*
 * Holds a list of HornorBean entries on the BaseBean fields.
 */
package com.obdera.med.exam.bank.box.entity;

import java.util.List;

public class HornorInfo extends BaseBean {
	public List<HornorBean> honorList;
}
