package com.obdera.med.exam.bank.exam.util;

/**
 * 题型
 */
public class QuestionType {
	/** 单选题 */
	public static final String TYPE_SINGLE = "SINGLE";
	/** 多选题 */
	public static final String TYPE_MULTI = "MULTI";
	/** 判断题 */
	public static final String TYPE_TRUE_OR_FALSE = "TRUE_OR_FALSE";
	/** 主观题 */
	public static final String TYPE_ZHUGUAN = "ZHUGUAN";
}
