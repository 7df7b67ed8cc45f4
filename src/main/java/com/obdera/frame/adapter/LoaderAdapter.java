package com.obdera.frame.adapter;

import android.content.Context;
import android.support.v4.content.a_2;
import android.support.v4.content.f;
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
		loader.a(2000L);
	}

	public final int getCount() {
		return count;
	}

	public void reload() {
		if (loader.u()) {
			loader.D();
		}
		loader.x();
	}

	public void stopLoading() {
		loader.A();
	}

	private class DataLoader extends a_2<D> {

		public DataLoader(Context context) {
			super(context);
		}

		@Override
		public D d() {
			return loadData();
		}

		@Override
		public void b(D data) {
			count = countItems(this, data);
			notifyDataSetChanged();
		}

		@Override
		protected void j() {
			z();
		}

	}

	public String getLabel() {
		return getClass().getSimpleName();
	}

	public abstract int countItems(f<D> loader, D data);

	public abstract D loadData();

}
