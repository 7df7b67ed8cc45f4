/*
 * Feeds a grid of pickable images. Each cell loads its ImageItem through BitmapLoader. When the
 * item's selected flag is set, the cell also shows a check mark and a highlighted background.
 * Cells are recycled through a holder kept in the view tag. The adapter reads the list it was
 * given directly, so a changed selected flag appears the next time getView binds that cell.
 */
package com.obdera.med.exam.bank.faq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.faq.entity.ImageItem;
import com.obdera.med.exam.bank.faq.image.BitmapLoader;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageChooseAdapter extends BaseAdapter {

	private Context context;
	private List<ImageItem> images;

	public ImageChooseAdapter(Context context, List<ImageItem> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so the grid asks for no views.
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageChooseViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_image_choose, null);
			holder = new ImageChooseViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedTag = (ImageView) convertView.findViewById(R.id.selected_tag);
			holder.selectedBg = (TextView) convertView.findViewById(R.id.image_selected_bg);
			convertView.setTag(holder);
		} else {
			holder = (ImageChooseViewHolder) convertView.getTag();
		}
		ImageItem item = images.get(position);
		BitmapLoader.getInstance(context).display(holder.image, item.getImageUrl(), item.getLocalPath());

		// Both branches set the check image, its visibility and the background, so a recycled cell
		// never carries the previous item's selection look.
		if (item.selected) {
			holder.selectedTag.setImageDrawable(context.getResources().getDrawable(R.drawable.green_ok));
			holder.selectedTag.setVisibility(View.VISIBLE);
			holder.selectedBg.setBackgroundResource(R.drawable.image_choose_selected);
		} else {
			holder.selectedTag.setImageDrawable(null);
			holder.selectedTag.setVisibility(View.GONE);
			holder.selectedBg.setBackgroundResource(R.color.light_gray);
		}
		return convertView;
	}

	/**
	 * 列表項容器
	 * 
	 */
	static class ImageChooseViewHolder {
		private ImageView image;
		private ImageView selectedTag;
		private TextView selectedBg;
	}

	private static class ChooseFadeInListener extends SimpleImageLoadingListener {

		static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedUrls.add(imageUri);
				}
			}
		}
	}
}
