/*
 * Holds the code, msg and imsg fields that most classes in this package extend, and marks them
 * Parcelable and Serializable.
 */
package com.obdera.med.exam.bank.box.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * <pre>
 * 功能描述: 基础实体类
 */
public class BaseBean implements Parcelable, Serializable {
	/**
	 * 代码
	 */
	public int code;

	/*** 有问题时的消息 */
	public String msg;
	/**
	 * 对应的错误提示消息
	 */
	public String imsg;

	private static final long serialVersionUID = -2307265475795860217L;

	@Override
	public int describeContents() {
		// Zero says the object holds no file descriptors, which is the usual Parcelable answer.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
