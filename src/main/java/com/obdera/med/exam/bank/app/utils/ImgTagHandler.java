/*
 * Makes each image in parsed HTML clickable. When handleTag sees an img tag, it takes the
 * ImageSpan on the last character of the output and lays a click span over that one character.
 * Clicking it opens the cached copy of the image in an external viewer.
 */
package com.obdera.med.exam.bank.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import java.io.File;

import org.xml.sax.XMLReader;

public class ImgTagHandler implements Html.TagHandler {

	private Context context;

	public ImgTagHandler(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("img")) {
			int len = output.length();
			// Assumes an ImageSpan ends at the output's end when the tag is handled; images[0]
			// throws if none is there.
			ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
			String imgURL = images[0].getSource();
			output.setSpan(new ImageClickSpan(context, imgURL), len - 1, len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

	}

	private class ImageClickSpan extends ClickableSpan {
		// 图片路径
		private String imgUrl;
		private Context context;

		public ImageClickSpan(Context context, String imgUrl) {
			super();
			this.context = context;
			this.imgUrl = imgUrl;
		}

		@Override
		public void onClick(View widget) {
			String filename = Md5Utils.md5(imgUrl);
			String imagePath = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context).getAbsolutePath();
			String picType = imgUrl.split("\\.")[imgUrl.split("\\.").length - 1];
			// The same cache path rule as HtmlImageGetter.getDrawable, the MD5 of the URL plus its
			// last dot suffix, so both must change together.
			String localUrl = imagePath + "/" + filename + "." + picType;
			File file = new File(localUrl);
			// Until the downloaded file has been saved, a click does nothing.
			if (file.exists()) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				context.startActivity(intent);
			}

		}

	}

}
