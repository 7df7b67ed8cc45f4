/*
 * Adapter whose row count comes from a background load. An AsyncTaskLoader subclass runs loadData
 * off the main thread, and deliverResult stores countItems for the result and notifies the list.
 * reload resets a started loader before starting it again, and onStartLoading always forces a
 * fresh load.
 */
package com.obdera.frame.adapter;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.widget.BaseAdapter;

/**
 * 封装后台异步Loader的适配器
 */
public abstract class LoaderAdapter<D> extends BaseAdapter {

	protected DataLoader loader;

	protected int count = 0;

	protected Context context;

	public LoaderAdapter(Context context) {
		this.context = context;
		this.loader = new DataLoader(context);
		// Sets a minimum gap of 2000 ms between the end of one background load and the start of
		// the next.
		loader.setUpdateThrottle(2000L);
	}

	public final int getCount() {
		return count;
	}

	public void reload() {
		if (loader.isStarted()) {
			loader.reset();
		}
		loader.startLoading();
	}

	public void stopLoading() {
		loader.stopLoading();
	}

	private class DataLoader extends AsyncTaskLoader<D> {

		public DataLoader(Context context) {
			super(context);
		}

		@Override
		public D loadInBackground() {
			return loadData();
		}

		@Override
		public void deliverResult(D data) {
			// Overrides delivery, so only the count is kept; the loaded data itself is not stored
			// by this class.
			count = countItems(this, data);
			notifyDataSetChanged();
		}

		@Override
		protected void onStartLoading() {
			forceLoad();
		}

	}

	public String getLabel() {
		return getClass().getSimpleName();
	}

	public abstract int countItems(Loader<D> loader, D data);

	public abstract D loadData();

}
