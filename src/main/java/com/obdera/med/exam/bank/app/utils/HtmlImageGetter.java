/*
 * Supplies images for Html.fromHtml into a TextView. An image is served from a disk copy in the
 * image loader's cache directory when one exists; otherwise a placeholder is returned while an
 * AsyncTask downloads it. When a download decodes, the task parses the same HTML again with this
 * getter, so the image now comes from disk, sized by getSuitableSize. It also moves the click
 * spans of the shown text onto the new image spans. Every local path handed out is recorded for
 * callers.
 */
package com.obdera.med.exam.bank.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class HtmlImageGetter implements Html.ImageGetter {
	private TextView textView;
	private float density;
	private Context context;
	private ArrayList<String> imagePaths;
	private String htmlSource;

	public HtmlImageGetter(Context context, TextView textView,
			String htmlSource) {
		super();
		this.context = context;
		this.textView = textView;
		this.htmlSource = htmlSource;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}

	@Override
	public Drawable getDrawable(String imgUrl) {
		Logger2.log("MyImageGetter", imgUrl);
		// 本地路径
		String filename = Md5Utils.md5(imgUrl);
		String imagePath = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context).getAbsolutePath();
		String picType = imgUrl.split("\\.")[imgUrl.split("\\.").length - 1];
		String localUrl = imagePath + "/" + filename + "." + picType;

		// 图片路径
		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		// One entry is added per call, so re-parsing after a download adds the paths of all images
		// again.
		imagePaths.add(localUrl);

		File file = new File(localUrl);
		Drawable d = null;
		if (file.exists()) {
			d = Drawable.createFromPath(localUrl);
			// A file that exists but fails to decode gives null, which falls through to the
			// placeholder and a fresh download.
			if (d != null) {
				int[] size = getSuitableSize(d.getIntrinsicWidth(),
						d.getIntrinsicHeight());
				d.setBounds(0, 0, size[0], size[1]);
				return d;
			}
		}
		// 默认图片
		d = context.getResources().getDrawable(R.drawable.bg_img);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

		// 下载图片
		new ImageDownloadTask(d).execute(new String[] { localUrl, imgUrl });
		return d;
	}

	private class ImageDownloadTask extends AsyncTask<Object, Object, Object> {

		private boolean success;
		private Drawable drawable;

		@Override
		protected Object doInBackground(Object... params) {
			return downloadImage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so it may touch the TextView; the drawable result only decides
			// whether to re-parse.
			if (result != null) {
				updateText((Drawable) result);
			}
		}

		public ImageDownloadTask(Drawable drawable) {
			this.drawable = drawable;
		}

		protected Drawable downloadImage(String... params) {
			Drawable d = null;
			String localUrl = params[0];
			String imgUrl = params[1];
			InputStream is = null;
			try {
				HttpGet getRequest = new HttpGet(imgUrl);
				DefaultHttpClient client = new DefaultHttpClient();
				client.setRoutePlanner(new ProxySelectorRoutePlanner(client
						.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
				HttpResponse response = client.execute(getRequest);
				BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(
						response.getEntity());
				is = bufferedEntity.getContent();
			} catch (Exception e) {
				if (null != is) {
					try {
						is.close();
						is = null;
					} catch (Exception e2) {
						success = false;
					}
				}
			}
			if (is != null) {
				try {
					File file = new File(localUrl);
					String mKurl = file.getParent();
					File mkfile = new File(mKurl);
					if (!mkfile.exists()) {
						mkfile.mkdirs();
					}
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						byte buf[] = new byte[1024 * 4];
						int len;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
						}
						fos.flush();
					} finally {
						fos.close();
					}
					success = true;
				} catch (Exception e) {
					success = false;
				}
				// Decoding runs even after a failed write; a missing or partial file gives a null
				// drawable, which onPostExecute ignores.
				d = Drawable.createFromPath(localUrl);
			}
			return d;
		}

		protected void updateText(Drawable result) {
			super.onPostExecute(result);
			// Re-parsing calls getDrawable again for every image; the downloaded one now exists on
			// disk and gets its real size. The click spans on the shown images go on the new ones.
			SpannableStringBuilder htmlSpan = (SpannableStringBuilder) Html.fromHtml(htmlSource,
					HtmlImageGetter.this, null);
			Spanned shown = (Spanned) textView.getText();
			ClickableSpan[] clicks = shown.getSpans(0, shown.length(), ClickableSpan.class);
			ImageSpan[] images = htmlSpan.getSpans(0, htmlSpan.length(), ImageSpan.class);
			// Spans are matched by position, so with three images and two click spans the first
			// two images get the clicks and the third gets none.
			for (int i = 0; i < images.length && i < clicks.length; i++) {
				htmlSpan.setSpan(clicks[i], htmlSpan.getSpanStart(images[i]), htmlSpan.getSpanEnd(images[i]), 0);
			}
			textView.setText(htmlSpan);
		}
	}

	public class ScaledDrawable extends BitmapDrawable {
		private Drawable drawable;

		public ScaledDrawable(Drawable d) {
			applyDrawable(d);
		}

		private void applyDrawable(Drawable d) {
			drawable = d;
			int[] size = getSuitableSize(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			setBounds(0, 0, size[0], size[1]);
		}

		@Override
		public void draw(Canvas canvas) {
			drawable.draw(canvas);
		}
	}

	private int[] getSuitableSize(int width, int height) {
		// 按屏幕密度缩放
		Logger2.log("getSuitableSizeOld", "w.h = " + width + "." + height);
		// The compound assignments multiply by the float density and truncate back to int, e.g.
		// 100 x 80 at density 2 becomes 200 x 160.
		width *= density;
		height *= density;
		Logger2.log("getSuitableSizeNew", "w.h = " + width + "." + height);
		int[] screen = ScreenUtils.getScreenSize(context);
		int maxWidth = screen[0] / 2;
		int maxHeight = screen[1] / 2;
		int[] wh = new int[2];
		int minImageWidth = screen[0] / 3;
		if (width < maxWidth && height < maxHeight) {
			// On a 1080 x 1920 screen the limits are 540 x 960 and the minimum side is 360; 200 x
			// 160 is within the limits but not above 360 on both sides, so it is enlarged.
			if (width > minImageWidth && height > minImageWidth) {
				wh[0] = width;
				wh[1] = height;
			} else {
				// Each factor is the rounded ratio of minimum to side, here round(1.8) = 2 and
				// round(2.25) = 2. The smaller factor is applied, giving 400 x 320. A factor of 0,
				// which occurs when a side exceeds twice the minimum, keeps the size unchanged.
				int w = Math.round((float) minImageWidth / (float) width);
				int h = Math.round((float) minImageWidth / (float) height);
				if (w == 0 || h == 0) {
					wh[0] = width;
					wh[1] = height;
				} else if (w > h) {
					wh[0] = width * h;
					wh[1] = height * h;
				} else {
					wh[0] = width * w;
					wh[1] = height * w;
				}
			}
		} else if (width >= maxWidth) {
			// Too wide: width is clamped to half the screen and height is scaled by the same
			// ratio, e.g. 1080 x 600 becomes 540 x 300. This branch is tested first, so an image
			// that is both too wide and too tall is sized by width alone.
			int h = (int) ((double) height / (width / (double) (maxWidth)));
			wh[0] = maxWidth;
			wh[1] = h;
		} else if (height >= maxHeight) {
			// Too tall only: height is clamped to half the screen height and width is scaled by
			// the same ratio.
			int w = (int) ((double) width / (height / (double) (maxHeight)));
			wh[0] = w;
			wh[1] = maxHeight;
		}
		Logger2.log("getSuitableSize", "suitable.w.h = " + wh[0] + "." + wh[1]);
		return wh;
	}

}
