/*
 * Feeds a list view with one row per Bucket, showing a cover picture, the bucket name and its
 * image count. A new row inflates item_bucket_list and stores its three child views in a holder
 * set as the view's tag. A recycled row reads that holder back, which avoids repeated findViewById
 * calls. The cover is taken from the bucket's first image and loaded through BitmapLoader using
 * both its URL and its local path.
 */
package com.obdera.med.exam.bank.faq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.faq.entity.Bucket;
import com.obdera.med.exam.bank.faq.image.BitmapLoader;

import java.util.List;

/**
 * 
 * 图片集合列表適配器
 * 
 */
public class BucketListAdapter extends BaseAdapter {

	private Context context;

	private List<Bucket> buckets;

	public BucketListAdapter(Context context, List<Bucket> buckets) {
		this.context = context;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the list rather than a
		// particular bucket.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BucketViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bucket_list, null);
			holder = new BucketViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (BucketViewHolder) convertView.getTag();
		}
		Bucket bucket = buckets.get(position);
		// A null or empty image list clears the cover, so a recycled row never keeps the previous
		// bucket's picture.
		if (bucket.images != null && bucket.images.size() > 0) {
			String imageUrl = bucket.images.get(0).getImageUrl();
			String localPath = bucket.images.get(0).getLocalPath();
			BitmapLoader.getInstance(context).display(holder.cover, imageUrl, localPath);
		} else {
			holder.cover.setImageBitmap(null);
		}
		holder.title.setText(bucket.bucketName);
		// Appends the 张 suffix to the number, so a count of 12 is shown as "12张".
		holder.count.setText(bucket.imageCount + "张");
		return convertView;
	}

	/**
	 * 
	 * 列表項容器
	 * 
	 */
	static class BucketViewHolder {
		private ImageView cover;
		private TextView title;
		private TextView count;
	}
}
