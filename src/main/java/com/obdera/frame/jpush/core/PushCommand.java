/*
 * Base type for commands carried by pushes. execute first passes the raw data string to prepare,
 * then calls run with the context, so subclasses parse in prepare and act in run. The fields are
 * public so that CommandFactory can fill them after creating the command by reflection.
 */
package com.obdera.frame.jpush.core;

import android.content.Context;

import java.io.Serializable;

/**
 * 通过推送发来的控制命令的基类 所有处理推送的类都要继承这个类
 * 
 */
public abstract class PushCommand implements Serializable {
	public String title;
	public String message;
	public String action;
	public String data;
	public String msgId;
	public String type;

	/**
	 * 获取action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * 设置action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 获取data
	 */
	public String getData() {
		return data;
	}

	/**
	 * 设置data
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 执行推送过来命令的方法
	 */
	public void execute(Context ctx) {
		prepare(data);
		run(ctx);
	}

	protected abstract void run(Context ctx);

	protected abstract void prepare(String data);
}
