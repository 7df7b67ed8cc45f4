/*
 * Groups string product codes by family: course, exercise and book codes ending in 1 or 7, plus
 * standalone codes. Every value is the constant name after CODE_ in lower case, and since constant
 * names are unique the values are too. Families are not kept together, so search the whole
 * interface before adding a code.
 */
package com.obdera.frame.config;

/**
 * 产品代码
 */
public interface ProductCodes {

	// 手机端 七门课程 产品代码
	public final static String CODE_JZYDKT7 = "jzydkt7";
	/**
	 * Course codes ending in 7; the kj and yx members of this family sit at the end of the
	 * interface.
	 */
	public final static String CODE_FLYDKT7 = "flydkt7";
	public final static String CODE_WYYDKT7 = "wyydkt7";
	public final static String CODE_ZJYDKT7 = "zjydkt7";
	public final static String CODE_ZXXYDKT7 = "zxxydkt7";
	public final static String CODE_KYYDKT7 = "kyydkt7";
	public final static String CODE_ZKYDKT7 = "zkydkt7";
	public final static String CODE_ITATYDKT7 = "itatydkt7";

	// 手机端 七门习题 产品代码
	public final static String CODE_KJYDB7 = "kjydb7";
	/**
	 * Exercise codes ending in 7, with ydb in place of ydkt.
	 */
	public final static String CODE_YXYDB7 = "yxydb7";
	public final static String CODE_JZYDB7 = "jzydb7";
	public final static String CODE_FLYDB7 = "flydb7";
	public final static String CODE_WYYDB7 = "wyydb7";
	public final static String CODE_ZJYDB7 = "zjydb7";
	public final static String CODE_ZXXYDB7 = "zxxydb7";
	public final static String CODE_KYYDB7 = "kyydb7";
	public final static String CODE_ZKYDB7 = "zkydb7";
	public final static String CODE_ITATYDB7 = "itatydb7";
	
	// 手机端 七门图书 产品代码 
	public final static String CODE_KJBOOK1 = "kjbook1"; 
	/**
	 * Book codes ending in 1, starting with kjbook1 just above.
	 */
	public final static String CODE_YXBOOK1 = "yxbook1";
	public final static String CODE_JZBOOK1 = "jzbook1";
	public final static String CODE_FLBOOK1 = "flbook1";
	public final static String CODE_WYBOOK1 = "wybook1";
	public final static String CODE_ZJBOOK1 = "zjbook1";
	public final static String CODE_ZXXBOOK1 = "zxxbook1";
	public final static String CODE_KYBOOK1 = "kybook1";
	/**
	 * A course code placed among the book codes; its value still ends in 1 and follows the ydkt
	 * pattern.
	 */
	public final static String CODE_KJYDKT1 = "kjydkt1";
	public final static String CODE_ZKBOOK1 = "zkbook1";
	
	/**
	 * Book codes ending in 7, mirroring the ending-1 book family apart from kjydkt1.
	 */
	public final static String CODE_KJBOOK7 = "kjbook7"; 
	public final static String CODE_YXBOOK7 = "yxbook7";
	public final static String CODE_JZBOOK7 = "jzbook7";
	public final static String CODE_FLBOOK7 = "flbook7";
	public final static String CODE_WYBOOK7 = "wybook7";
	public final static String CODE_ZJBOOK7 = "zjbook7";
	public final static String CODE_ZXXBOOK7 = "zxxbook7";
	public final static String CODE_KYBOOK7 = "kybook7";
	public final static String CODE_ZKBOOK7 = "zkbook7";

	/**
	 * Standalone codes that belong to none of the numbered families.
	 */
	public final static String CODE_NVRENMM1 = "nvrenmm1";

	public final static String CODE_KJONLINE1 = "kjonline1";
	public final static String CODE_YXEXAMBANK1 = "yxexambank1";

	/**
	 * Course codes ending in 1; the kj member is kept with the book codes.
	 */
	public final static String CODE_YXYDKT1 = "yxydkt1";
	public final static String CODE_JZYDKT1 = "jzydkt1";
	public final static String CODE_FLYDKT1 = "flydkt1";
	public final static String CODE_WYYDKT1 = "wyydkt1";
	public final static String CODE_ZJYDKT1 = "zjydkt1";
	public final static String CODE_ZXXYDKT1 = "zxxydkt1";
	public final static String CODE_KYYDKT1 = "kyydkt1";
	public final static String CODE_ZKYDKT1 = "zkydkt1";
	public final static String CODE_ITATYDKT1 = "itatydkt1";
	

	/**
	 * More standalone codes, each ending in 1.
	 */
	public final static String CODE_ZSXY1 = "zsxy1";
	public final static String CODE_TZZJ1 = "tzzj1";
	public final static String CODE_JSJY1 = "jsjy1";
	public final static String CODE_CYXY1 = "cyxy1";
	
	/**
	 * Exercise codes ending in 1, one for each prefix that also has an ending-7 exercise code.
	 */
	public final static String CODE_KJYDB1 = "kjydb1";
	public final static String CODE_YXYDB1 = "yxydb1";
	public final static String CODE_JZYDB1 = "jzydb1";
	public final static String CODE_FLYDB1 = "flydb1";
	public final static String CODE_WYYDB1 = "wyydb1";
	public final static String CODE_ZJYDB1 = "zjydb1";
	public final static String CODE_ZXXYDB1 = "zxxydb1";
	public final static String CODE_KYYDB1 = "kyydb1";
	public final static String CODE_ZKYDB1 = "zkydb1";
	public final static String CODE_ITATYDB1 = "itatydb1";

	/**
	 * The kj and yx course codes ending in 7, completing the family declared near the top.
	 */
	public final static String CODE_KJYDKT7 = "kjydkt7";
	public final static String CODE_YXYDKT7 = "yxydkt7";
}
