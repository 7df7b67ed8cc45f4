/*
 * Holds the outcome of checking one value, with name, value and type describing what was checked,
 * status recording whether it passed, and message carrying the hint to show when it failed.
 * Because status starts as STATUS_DISABLED, a new instance reads as unchecked or failed until
 * setStatus(STATUS_ENABLED) is called.
 */
package com.obdera.frame.model2;

/**
 * 校验实体对象。 其中{@link #status}使用的是：{@link #STATUS_ENABLED} 和 {@link #STATUS_DISABLED}。
 * 
 */
public class ResultInfo {
	/** 校验结果：通过 */
	public static final String STATUS_ENABLED = "1";
	/** 校验结果：未校验或校验不通过 */
	public static final String STATUS_DISABLED = "0";

	/**
	 * status 0:不校验或未校验或校验不通过 1:校验通过
	 */
	private String status = STATUS_DISABLED;

	private String name;
	private String value;
	private String type;

	/** 记录被校验内容出错时的提示信息。 */
	private String message;

	public ResultInfo() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Any string is accepted here, so a caller testing against STATUS_ENABLED sees a pass only
	 * when exactly that constant was stored.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * 获得校验时的信息。
	 * 
	 * @return 校验时的信息。
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * 设置校验时的错误提示信息。
	 * 
	 * @param message
	 *            校验时的错误提示信息。
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
