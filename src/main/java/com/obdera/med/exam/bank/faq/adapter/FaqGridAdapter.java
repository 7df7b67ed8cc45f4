/*
 * Backs an adapter view with one image cell per URL string, inflating item_faqlist_grid_image for
 * each cell and loading its URL into the cell's ImageView through the shared ImageLoader. Cells
 * are recycled through a holder stored as the view's tag. The list can be replaced with setUrls or
 * resetUrls.
 */
package com.obdera.med.exam.bank.faq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdera.med.exam.bank.R;

import java.util.List;

public class FaqGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> urls = null;
	DisplayImageOptions imageOptions;

	public FaqGridAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
		this.inflater = LayoutInflater.from(this.context);
		// Loading and failure both show the same placeholder drawable. resetViewBeforeLoading
		// clears a recycled cell before its new URL loads, so the earlier image is not left
		// showing. RGB_565 stores no alpha and uses half the bitmap memory of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.grid_item_image_nol)
				.showImageOnFail(R.drawable.grid_item_image_nol).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not called for any position until a list is
		// supplied.
		return urls != null ? urls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder gridViewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_faqlist_grid_image, null);
			gridViewHolder = new GridViewHolder();
			gridViewHolder.image = (ImageView) convertView
					.findViewById(R.id.item_grid_faq_image);
			convertView.setTag(gridViewHolder);
		} else {
			gridViewHolder = (GridViewHolder) convertView.getTag();
		}

		String url = urls.get(position);
		ImageLoader.getInstance().displayImage(url, gridViewHolder.image, imageOptions);
		Log.v(this.getClass().getSimpleName(), "eslse isShowAddItem + "
				+ position);
		return convertView;
	}
	

	/**
	 * Both setters keep the caller's list reference rather than a copy. setUrls asks attached
	 * views to refresh, while resetUrls marks the previous data as no longer valid.
	 */
	public void setUrls(List<String> urls) {
		this.urls = urls;
		super.notifyDataSetChanged();
	}
	
	public void resetUrls(List<String> urls) {
		this.urls = urls;
		super.notifyDataSetInvalidated();
	}

	static class GridViewHolder {
		ImageView image;

	}
}
