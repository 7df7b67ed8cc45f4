/*
 * Full-screen activity that shows an image file named by the "path" extra in a zoomable PhotoView,
 * with close, enlarge and narrow buttons and tap-to-close. initData reads the path, initListeners
 * binds the views and clicks, initViews decodes the file into bitmap, and onDestroy recycles it.
 * scale tracks the zoom level that the buttons step through.
 */
package com.obdera.med.exam.bank.app.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageZoomAct extends AppBaseActivity{
	private Button closeButton;
	private Button enlargeButton;
	private Button narrowButton;
	private PhotoView photoView;
	private String imagePath;// 图片路径
	private Bitmap bitmap = null;// 图片
	float scale = 1f;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.view_read_show_image);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("path");

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		progressDialog = new LoadingDialog(activity, "",
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void initListeners() {
		// photoView is assigned here, so initValues and initViews depend on this hook having run
		// first.
		photoView = (PhotoView) findViewById(R.id.show_image);
		photoView.setMaxScale(5);
		closeButton = (Button) findViewById(R.id.close_image_btn);
		enlargeButton=(Button) findViewById(R.id.enlarge_image_btn);
		narrowButton=(Button) findViewById(R.id.narrow_image_btn);
		closeButton.setOnClickListener(this);
		enlargeButton.setOnClickListener(this);
		narrowButton.setOnClickListener(this);

	}

	@Override
	protected void initValues() {
		photoView
				.setOnViewTapListener(new com.obdera.med.exam.bank.widget.photoview.PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View arg0, float arg1, float arg2) {
						ImageZoomAct.this.finish();
					}
				});
	}

	@Override
	protected void initViews() {

		// An empty path leaves the view blank; a missing file is logged and a null bitmap is set.
		if (!StringUtils.isEmpty(imagePath)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			try {
				bitmap = BitmapFactory.decodeStream(
						new FileInputStream(new File(imagePath)), null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			photoView
					.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the decoded pixels once the activity is gone; the isRecycled check stops
		// a second recycle.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.close_image_btn:
			finish();
			break;
		case R.id.enlarge_image_btn:
			// Steps by 2 from 1: 1, 3, 5 … 11, then stays at 11, since growth stops once scale
			// exceeds 10. Zooming is centered on the view.
			scale= scale>10 ? scale : scale+2;
            photoView.zoomTo(scale, photoView.getWidth()/2, photoView.getHeight()/2);
			break;
		case R.id.narrow_image_btn:
			 // Steps back by 2 and stops only at exactly 1, e.g. 5, 3, 1.
			 scale= scale==1 ? scale : scale-2;
	         photoView.zoomTo(scale, photoView.getWidth()/2, photoView.getHeight()/2);
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The fade pair replaces the default exit transition on every path that calls finish,
		// including tap and the close button.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
