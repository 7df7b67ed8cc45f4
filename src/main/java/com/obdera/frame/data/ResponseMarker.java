package com.obdera.frame.data;

/**
 * 请求标记接口
 */
public interface ResponseMarker<T> {
}
