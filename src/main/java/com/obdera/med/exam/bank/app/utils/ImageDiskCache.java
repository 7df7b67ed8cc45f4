package com.obdera.med.exam.bank.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.obdera.frame.logging.Logger2;

/**
 * 图片缓存管理.
 */
public class ImageDiskCache {

	private static final String TAG = "DiskLruCache";

	private static final String CACHE_PREFIX = "cache_";

	// Maximum number of entries to delete if we're over either the size or space limit when we put a new entry
	private static final int MAX_EVICT_PER_PUT = 4;

	// Initial capacity for the entries LinkedHashMap
	private static final int INITIAL_CAPACITY = 32;
	private static final float LOAD_FACTOR = 0.75f;

	/**
	 * 缓存文件过滤器
	 */
	private static final FilenameFilter CACHE_FILTER = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith(CACHE_PREFIX);
		}
	};
	// 表示有多少个缓存文件，可用来控制图片缓存数
	private int entryCount = 0;
	// 表示缓存文件占用总空间
	private int totalSize = 0;
	// 最多能缓存图片数量
	private final int maxEntries = 64;
	// 图片缓存空间总和
	private long maxSize = 5 * 1024 * 1024;// 默认缓存大小5MB
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	private int quality = 70;
	// 缓存目录中所有文件的完整路径 (key是传入的url参数，value是每个对应文件的完整路径)
	private final Map<String, String> entries = Collections.synchronizedMap(new LinkedHashMap<String, String>(INITIAL_CAPACITY, LOAD_FACTOR, true));
	private final File cacheDir;

	private ImageDiskCache(File cacheDir, long maxSize) {
		this.cacheDir = cacheDir;
		this.maxSize = maxSize;
	}

	/** Returns a disk-backed image cache in the given directory, or null if it can't be used. */
	public static ImageDiskCache create(Context context, File cacheDir, long maxByteSize) {
		// Use the supplied directory if it actually points to a writable dir and there is enough
		// available space.
		if (cacheDir.exists() == false) {
			// mkdir creates only the last path level. If it fails, the isDirectory check below
			// makes create return null.
			cacheDir.mkdir();
		}
		// Free space must strictly exceed maxByteSize.
		if (cacheDir.isDirectory() && cacheDir.canWrite() && ScreenUtils.getAvailableSize(cacheDir) > maxByteSize) {
			return new ImageDiskCache(cacheDir, maxByteSize);
		}
		return null;
	}

	public void put(String key, Bitmap bitmap) {
		synchronized (this.entries) {
			// An existing key is kept, and put never overwrites its file.
			if (this.entries.get(key) != null) {
				return;
			}

			try {
				String path = buildFilePath(this.cacheDir, key);
				// The entry is recorded only when compress reports success.
				if (this.writeBitmap(bitmap, path)) {
					recordEntry(key, path);
					this.trimToLimit();
				}
			} catch (FileNotFoundException ex) {
				Logger2.error(TAG, "Error in put: " + ex.getMessage());
			} catch (IOException ex) {
				Logger2.error(TAG, "Error in put: " + ex.getMessage());
			}
		}
	}

	private void recordEntry(String key, String path) {
		this.entries.put(key, path);
		this.entryCount = this.entries.size();
		File entry = new File(path);
		totalSize += entry.length();
	}

	/** 去除过多的缓存控制在限定的范围内 */
	private void trimToLimit() {
		int evictedEntries = 0;
		// At most 4 files are removed per put, so the cache can stay above 64 entries or maxSize
		// until later puts.
		while (evictedEntries < MAX_EVICT_PER_PUT && (this.entryCount > this.maxEntries || totalSize > maxSize)) {
			Map.Entry<String, String> eldestEntry = this.entries.entrySet().iterator().next();
			File eldestFile = new File(eldestEntry.getValue());
			long eldestFileSize = eldestFile.length();
			this.entries.remove(eldestEntry.getKey());
			eldestFile.delete();
			this.entryCount = this.entries.size();
			this.totalSize -= eldestFileSize;
			evictedEntries++;
		}
	}

	/** Get the cached bitmap for the given key, or null if none is available. */
	public Bitmap get(String key) {
		synchronized (this.entries) {
			Bitmap bitmap = null;
			String path = this.entries.get(key);
			if (path != null) {
				bitmap = BitmapFactory.decodeFile(path);
			} else {
				// If the key is not in the map, a file left by an earlier instance is adopted and
				// counted. No trimming happens here.
				String expectedPath = this.buildFilePath(this.cacheDir, key);
				File entry = new File(expectedPath);
				if (entry.exists()) {
					this.recordEntry(key, expectedPath);
					bitmap = BitmapFactory.decodeFile(expectedPath);
				}
			}

			return bitmap;
		}
	}

	/**
	 * Determine whether we have an entry for the given key.
	 * 判断指定key对应的缓存是否存在
	 */
	public boolean hasEntry(String key) {
		// Also adopts a matching file found on disk, which changes entryCount and totalSize.
		boolean hasEntry = this.entries.containsKey(key);
		if (hasEntry == false) {
			String expectedPath = buildFilePath(this.cacheDir, key);
			File entry = new File(expectedPath);
			if (entry.exists()) {
				recordEntry(key, expectedPath);
				hasEntry = true;
			}
		}

		return hasEntry;
	}

	/** Clear all cache files from this cache instance. */
	public void clear() {
		synchronized (this.entries) {
			// Only files with the "cache_" prefix are deleted. Other files in the directory stay.
			deleteCacheFiles(this.cacheDir);
			this.entries.clear();
			this.entryCount = 0;
			this.totalSize = 0;
		}
	}

	/** Clear all cache files from the cache with the given identifier. */
	public static void clearNamed(Context appContext, String cacheName) {
		deleteCacheFiles(getNamedDir(appContext, cacheName));
	}

	private static void deleteCacheFiles(File directory) {
		File[] files = directory.listFiles(CACHE_FILTER);
		// listFiles returns null when the directory doesn't exist
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}

	public static File getNamedDir(Context appContext, String cacheName) {
		// appContext is not used. The directory sits under the external storage root.
		String path = Environment.getExternalStorageDirectory().getPath();
		return new File(path + File.separator + cacheName);
	}

	public static String buildFilePath(File directory, String text) {
		String filePath = null;
		try {
			filePath = directory.getAbsolutePath() + File.separator + CACHE_PREFIX + URLEncoder.encode(text.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			Logger2.error(TAG, "createFilePath - " + ex);
		}

		return filePath;
	}

	public String getFilePath(String url) {
		return buildFilePath(this.cacheDir, url);
	}

	public void setCompression(Bitmap.CompressFormat format, int quality) {
		this.compressFormat = format;
		this.quality = quality;
	}

	private boolean writeBitmap(Bitmap bitmap, String path) throws IOException, FileNotFoundException {
		boolean ret = false;
		OutputStream fos = null;
		try {
			// The stream is closed in finally even when compress throws.
			fos = new BufferedOutputStream(new FileOutputStream(path), 8192);
			ret = bitmap.compress(this.compressFormat, this.quality, fos);
		} finally {
			if (fos != null) {
				fos.close();
			}
		}

		return ret;
	}
}
