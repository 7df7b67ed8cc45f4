/*
 * Grid adapter for picked image file paths plus one trailing add cell. Each path cell loads its
 * thumbnail through Universal Image Loader and shows a delete button. That button calls
 * FaqAskActivity.removeImage with the cell's position, so the context must be that activity. The
 * last cell shows the add-picture drawable while its position is below
 * FaqAskActivity.maxPictureCount; otherwise it is hidden. setImagePaths and resetImagePaths swap
 * in a new list and tell the grid.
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
import com.obdera.med.exam.bank.faq.ui.FaqAskActivity;

import java.io.File;
import java.util.List;

public class AskImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<String> imagePaths = null;
	DisplayImageOptions displayOptions;

	public AskImageAdapter(Context context, List<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
		this.inflater =LayoutInflater.from(context);
		// RGB_565 uses half the memory per pixel of ARGB_8888, and resetViewBeforeLoading clears a
		// recycled view's old image while the new one loads.
		displayOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.grid_item_image_nol)
		.showImageOnFail(R.drawable.grid_item_image_nol)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.resetViewBeforeLoading(true).build();
	}

	public int getCount() {
		// One extra slot for the add cell: a null list yields 1 cell and 3 paths yield 4.
		return imagePaths == null ? 1 : imagePaths.size() + 1;
	}

	public Object getItem(int i) {
		// With no list, the position itself is returned as the item.
		return imagePaths != null ? imagePaths.get(i) : i;
	}

	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_ask_image, null);
			holder = new ViewHolder();
			holder.imageView =(ImageView)convertView. findViewById(R.id.item_grid_faq_image);
			holder.deleteView =  (ImageView)convertView.findViewById(R.id.item_grid_faq_delete);
			convertView.setTag(holder);
		} else {
			holder =	(ViewHolder) convertView.getTag();
		}

		holder.imageView.setVisibility(View.VISIBLE);
		if (isAddItem(position)) {
			// If maxPictureCount were 9 and 9 paths were picked, the add cell would sit at
			// position 9 and be hidden.
			if (position < FaqAskActivity.maxPictureCount) {
				// Drops any load still pending on this recycled view, so a late thumbnail cannot
				// replace the add icon.
				ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
				holder.imageView.setImageResource(R.drawable.gridimage_addpic_selector);
				holder.deleteView.setVisibility(View.GONE);
				Log.v(getClass().getSimpleName(), "isShowAddItem + " + position);
			} else {
				// Hidden here; every cell makes imageView visible again before it is bound.
				holder.imageView.setVisibility(View.GONE);
				holder.deleteView.setVisibility(View.GONE);
			}
		} else {
			// The placeholder is set at once, so a recycled view never keeps the previous cell's
			// picture when no load starts.
			holder.imageView.setImageResource(R.drawable.grid_item_image_nol);
			holder.deleteView.setVisibility(View.VISIBLE);
			// A new listener is made on each bind so it captures this cell's position, replacing
			// the one from the view's earlier use.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((FaqAskActivity)context).removeImage(position);
				}
			});
			String imgPath = imagePaths.get(position);

			// A null or missing path leaves the placeholder in place.
			if (imgPath != null && new File(imgPath).exists()) {
				// The file scheme lets the loader read the local path, caching the result in
				// memory and on disk as displayOptions sets.
				ImageLoader.getInstance().displayImage("file:///" + imgPath, holder.imageView, displayOptions);
				Log.v(getClass().getSimpleName(), "eslse isShowAddItem + " + position);
			}
		}

		return convertView;
	}

	private boolean isAddItem(int position) {
		// The add cell is always the index right after the last path, or 0 when the list is null.
		return position == (imagePaths == null ? 0 : imagePaths.size());
	}

	public void setImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
		// Rebinds the visible cells with the new list, keeping the grid's current state.
		super.notifyDataSetChanged();
	}

	public void resetImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
		// Tells the grid the old data is no longer valid, rather than only changed.
		super.notifyDataSetInvalidated();
	}

	/**
	 * Cached on each inflated view with setTag, so recycled views skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView imageView;
		ImageView deleteView;
	}
}
