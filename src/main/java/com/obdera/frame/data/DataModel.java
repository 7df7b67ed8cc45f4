/*
 * Contract shared by the data models: callers set params, call load, and read getData or the item
 * accessors once a registered RequestCallback reports completion. reset clears everything.
 */
package com.obdera.frame.data;

public interface DataModel<D> {
	public void setParams(RequestParams params);

	public D getData();

	/**
	 * 存储的数据的个数, 或者说数据集合的大小
	 */
	public int getItemCount();

	/**
	 * 返回指定位置的数据项
	 */
	public Object getItem(int position);

	/**
	 * 加载数据
	 */
	public void load();

	/**
	 * 添加监听者
	 */
	public void addListener(RequestCallback listener);

	/**
	 * 移除监听者
	 */
	public void removeListener(RequestCallback listener);

	/**
	 * 重置数据
	 */
	public void reset();
}
