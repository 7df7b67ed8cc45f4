/*
 * Immutable request parameters built with the nested Builder. key, value and extra default to
 * empty strings, and payload defaults to null.
 */
package com.obdera.frame.data;

/**
 * 网络请求参数
 */
public class RequestParams {

	private String key = "";
	private String value = "";
	private String extra = "";
	private Object payload;

	private RequestParams(Builder builder) {
		this.key = builder.key;
		this.value = builder.value;
		this.extra = builder.extra;
		this.payload = builder.payload;
	}

	public static class Builder {

		private String key = "";
		private String value = "";
		private String extra = "";
		private Object payload;

		public Builder() {

		}

		public Builder setKey(String key) {
			this.key = key;
			return this;
		}

		public Builder setValue(String value) {
			this.value = value;
			return this;
		}

		public Builder setExtra(String extra) {
			this.extra = extra;
			return this;
		}

		public Builder setPayload(Object payload) {
			this.payload = payload;
			return this;
		}

		/**
		 * Each build copies the builder's current values, so later setter calls do not change
		 * params already built. The payload object itself is shared, not copied.
		 */
		public RequestParams build() {
			return new RequestParams(this);
		}
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getExtra() {
		return extra;
	}

	public Object getPayload() {
		return payload;
	}
}
