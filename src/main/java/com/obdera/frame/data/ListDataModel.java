/*
 * Object model whose data is a list, also copied into a private item list that getItem and
 * getItemCount read by index.
 */
package com.obdera.frame.data;

import com.obdera.frame.callback.NamedItem;

import java.util.ArrayList;
import java.util.List;

public class ListDataModel<D> extends ObjectDataModel<List<D>> {

	private final List<D> items = new ArrayList<>();
	public ListDataModel(NamedItem request) {
		super(request);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setRequest(NamedItem request) {
		this.request = request;
	}

	@Override
	public final Object getItem(int position) {
		if (position < 0) {
			throw new IllegalArgumentException(
					String.format("Can't return an item with a negative index: %d", position));
		}

		Object obj = null;
		// An index past the end is caught and yields null instead of throwing.
		try {
			obj = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public void notifyData(List<D> list, Throwable error) {
		// Null, empty or failed results leave the previous items in place, even though onResponse
		// has already stored the new list through setData, so getItemCount can differ from
		// getData().size().
		if (list == null || list.isEmpty() || error != null) {
			return;
		}
		clearError();
		items.clear();
		items.addAll(list);
	}

	@Override
	public void reset() {
		items.clear();
		super.reset();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
