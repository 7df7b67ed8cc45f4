/*
 * List adapter that displays a ListDataModel. The constructor subscribes the adapter to the model,
 * so each onFinish or onError from a load triggers notifyDataSetChanged. Filters and params are
 * forwarded to the model, and reset and refresh start loads. getView reuses or builds a ListItem
 * holder, gives it the position and item, and lets the subclass bind it.
 */
package com.obdera.frame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdera.frame.account.ListItem;
import com.obdera.frame.callback.NamedItem;
import com.obdera.frame.data.ListDataModel;
import com.obdera.frame.data.RequestCallback;
import com.obdera.frame.data.RequestParams;

import java.util.List;

/**
 * 连接数据的adapter
 */
public abstract class DataAdapter<D> extends BaseAdapter implements RequestCallback {

	protected ListDataModel<D> source;

	protected Context context;

	/**
	 * Takes a raw ListDataModel and assigns it to the typed field, so the item type is not checked
	 * here.
	 */
	public DataAdapter(Context context, ListDataModel source) {
		this.source = source;
		this.context = context;
		// Subscribing in the constructor means source must be non-null, and callbacks can arrive
		// as soon as the model fires them.
		addObserver(this);
	}

	public void addObserver(RequestCallback callback) {
		source.addListener(callback);
	}

	/**
	 * 设置查询内容
	 */
	public void setFilter(NamedItem query) {
		source.setRequest(query);
	}

	/**
	 * 刷新数据
	 */
	public void reset() {
		// Clears the model and then fetches again; refresh loads without clearing first.
		source.reset();
		source.load();
	}

	public void setCallback(RequestParams params) {
		source.setParams(params);
	}

	@Override
	public int getCount() {
		return source.getItemCount();
	}

	@Override
	public Object getItem(int position) {
		return source.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an item when the data changes.
		return position;
	}

	@Override
	public void onFinish() {
		notifyDataSetChanged();
	}

	@Override
	public void onError(Throwable error) {
		notifyDataSetChanged();
	}

	/**
	 * 通知刷新一次数据
	 */
	public void refresh() {
		source.load();
	}

	public Object getData() {
		return source.getData();
	}

	public void setData(List<D> entries) {
		source.setData(entries);
	}

	/**
	 * 告知数据已经失效，需要重新刷新
	 */
	public void invalidate() {
		// Notifies invalidation first and then resets the model; no new load is started.
		notifyDataSetInvalidated();
		source.reset();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem holder;
		// A recycled view is reused only if its tag already holds a ListItem; otherwise
		// createHolder builds a new one.
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof ListItem) {
			holder = (ListItem) convertView.getTag();
		} else {
			holder = createHolder();
		}
		holder.setPositions(position, 0);
		@SuppressWarnings("unchecked")
		D data = (D) getItem(position);
		holder.setGroupAndChild(data, null);
		bindItem(holder, data);
		// Returns the holder's view, so the holder must set itself as that view's tag for later
		// recycling to find it.
		return holder.getView();
	}

	protected abstract ListItem createHolder();

	protected abstract void bindItem(ListItem holder, D entry);

}
