/*
 * Share helpers: bitmap to PNG bytes, a thumbnail loaded from a URL or a file path, and a byte
 * range read from a file. loadThumbnail and readBytes catch every exception and return null.
 */
package com.obdera.frame.qq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

/**
 * 分享用的图片与文件读取
 */
public class ImageUtil {

	public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value is ignored. The bitmap is recycled only after
		// compress has written every byte.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * 从网络地址或本地路径读取图片并缩放：crop为true时居中裁剪为width*height，否则按比例缩放到其中
	 */
	public static Bitmap loadThumbnail(String url, int width, int height, boolean crop) {
		try {
			// Any string starting with "http", including https, is fetched over the network;
			// everything else is opened as a local file path.
			InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url);
			Bitmap source = BitmapFactory.decodeStream(in);
			in.close();
			if (source == null) {
				return null;
			}
			float scaleX = (float) width / source.getWidth();
			float scaleY = (float) height / source.getHeight();
			// Crop example: a 400x200 source with a 100x100 target gives scaleX 0.25, scaleY 0.5
			// and scale 0.5. That yields a 200x200 crop taken from x 100, y 0, which is then
			// scaled down to 100x100.
			if (crop) {
				// 按较大的比例缩放，裁去中间区域以外的部分
				float scale = Math.max(scaleX, scaleY);
				int cropWidth = Math.min(source.getWidth(), Math.round(width / scale));
				int cropHeight = Math.min(source.getHeight(), Math.round(height / scale));
				source = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
						(source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
			} else {
				// Fit example: the same 400x200 source with scale 0.25 becomes 100x50. Math.max
				// keeps a very thin image from producing a zero size.
				float scale = Math.min(scaleX, scaleY);
				width = Math.max(1, (int) (source.getWidth() * scale));
				height = Math.max(1, (int) (source.getHeight() * scale));
			}
			return Bitmap.createScaledBitmap(source, width, height, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从offset起读取length个字节，length为-1时读到文件末尾；失败时为null
	 */
	public static byte[] readBytes(String path, int offset, int length) {
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				if (length == -1) {
					// Reads from offset to the end; offset 10 in a 100-byte file gives 90 bytes.
					// If fewer bytes remain than requested, readFully throws and the method
					// returns null.
					length = (int) file.length() - offset;
				}
				byte[] data = new byte[length];
				file.seek(offset);
				file.readFully(data);
				return data;
			} finally {
				// Closes the file after both a successful read and a failed one.
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
