/*
 * RecyclerView adapter over a caller-supplied list. The insert and remove methods change the list
 * and fire the matching item notifications, and ItemViewHolder forwards clicks on its root view to
 * the single registered listener with the current adapter position.
 */
package com.obdera.frame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础 Adapter，继承自RecyclerView.Adapter
 */
public abstract class RecyclerListAdapter<D> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected List<D> items = new ArrayList<D>();

	protected Context context;

	private OnItemClickListener listener;

	public RecyclerListAdapter(Context context, List<D> items) {
		this.context = context;
		// Keeps the caller's list reference rather than a copy, so changes made elsewhere show
		// here without any notification.
		this.items = items;
	}

	public D getItem(int index) {
		// Returns null for a null or empty list; on a non-empty list, an out-of-range index still
		// throws.
		return items == null || items.isEmpty() ? null : items.get(index);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public void insertItem(D data, int position) {
		items.add(position, data);
		notifyItemInserted(position);
	}

	public void removeItem(D data) {
		// indexOf returns -1 when data is absent, and removeAt(-1) then throws.
		int position = items.indexOf(data);
		removeAt(position);
	}

	public void removeAt(int position) {
		// remove(int) removes by index, and the notification keeps RecyclerView animations in step
		// with the list.
		items.remove(position);
		notifyItemRemoved(position);
	}

	/**
	 * 给item设置click监听器
	 * */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

	/**
	 * 暴露确定的ViewHolder
	 * */
	public class ItemViewHolder extends RecyclerView.ViewHolder {

		public ItemViewHolder(View v) {
			super(v);
			if (v != null) {
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener is read at click time, so setting it after holders exist
						// still works; getAdapterPosition can be NO_POSITION (-1) while a layout
						// is pending.
						if (listener != null)
							listener.onItemClick(v, getAdapterPosition());
					}
				});
			}
		}
	}

}
