package com.obdera.frame.config;

/**
 * 模块类型
 */
public interface ModuleType {

	/** 视频模块 **/
	public static final String TYPE_1 = "1";
	
	/**七门习题**/
	public static final String TYPE_7 = "7";
	
	/** 课件模块 **/
	public static final String TYPE_8 = "8";

}
