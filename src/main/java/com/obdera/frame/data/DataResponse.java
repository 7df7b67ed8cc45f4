/*
 * Immutable holder for one parsed result. of() is the only way to build one, and a null result is
 * allowed.
 */
package com.obdera.frame.data;

/**
 * 请求响应数据
 */
public class DataResponse<T> {

	/**
	 * 数据对应的数据
	 */
	public final T result;

	private DataResponse(T result) {
		this.result = result;
	}

	/**
	 * 返回成功响应实例
	 */
	public static <T> DataResponse<T> of(T result) {
		return new DataResponse<>(result);
	}
}
