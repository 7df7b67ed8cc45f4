/*
 * Reads every image row from the external media store and groups the rows into albums by bucket
 * id. The result is cached in a singleton until a refresh is asked for. Rows arrive
 * newest-modified first and LinkedHashMap keeps insertion order, so the album holding the newest
 * image comes first and each album lists its own images newest first.
 */
package com.obdera.med.exam.bank.faq.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obdera.med.exam.bank.faq.entity.Bucket;
import com.obdera.med.exam.bank.faq.entity.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读取相册(按bucket分组)及其中的图片
 */
public class ImageBucketLoader {

	private static ImageBucketLoader instance;
	private Context context;
	/** 上次读取的相册列表 */
	private List<Bucket> buckets;

	private ImageBucketLoader(Context context) {
		// Holds the application context rather than the caller's, so the long-lived singleton does
		// not keep an activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageBucketLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageBucketLoader(context);
		}
		return instance;
	}

	/**
	 * @param refresh true重新查询媒体库, false时沿用上次的结果
	 */
	public List<Bucket> getImageBuckets(boolean refresh) {
		// The first call loads even when refresh is false; after that, false returns the very same
		// list object each time.
		if (refresh || buckets == null) {
			buckets = loadBuckets();
		}
		return buckets;
	}

	private List<Bucket> loadBuckets() {
		Map<String, Bucket> map = new LinkedHashMap<String, Bucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor gives an empty list, not null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				Bucket bucket = map.get(bucketId);
				if (bucket == null) {
					bucket = new Bucket();
					bucket.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					bucket.images = new ArrayList<ImageItem>();
					map.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.setImageId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
				item.setLocalPath(path);
				// Local path and file path both get the same DATA column value.
				item.setFilePath(path);
				bucket.images.add(item);
				// Updated on every row, so once the loop ends the count equals images.size().
				bucket.imageCount = bucket.images.size();
			}
			cursor.close();
		}
		return new ArrayList<Bucket>(map.values());
	}
}
