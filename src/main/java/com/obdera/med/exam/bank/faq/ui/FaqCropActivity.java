/*
 * Loads one image, either from a camera file path or from a content Uri given in the launching
 * Intent, turns it by its recorded orientation, and lets the user crop it in a CropImageView.
 * initViews reads the extras and decodes the bitmap, and it relies on cropImageView and toastText
 * already having been found in initListeners. The crop box is locked to a square unless the caller
 * is FaqAskActivity. On confirm, the cropped bitmap is scaled, saved under the caller's file name,
 * and its cache path is returned with result code RESULT_CROPPED.
 */
package com.obdera.med.exam.bank.faq.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.utils.BitmapManager;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.widget.crop.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片裁剪页面,问答专用
 * 
 */
public class FaqCropActivity extends BaseActivity {

	/**
	 * 图片来源的类名
	 */
	public static final String FROM_KEY = "from";
	/**
	 * 源文件名称
	 */
	public static final String FILE_NAME_KEY = "fileName";
	/**
	 * 返回裁剪完成的值
	 */
	public static final String IMAGE_PATH_KEY = "imagePath";
	/**
	 * 相机来源
	 */
	public static final String CAMERA_SOURCE = "camera";
	/**
	 * 本地来源
	 */
	public static final String LOCAL_SOURCE = "local";
	/**
	 * 来源类型
	 */
	public static final String TYPE_KEY = "type";
	/**
	 * 相机的存储路径
	 */
	public static final String PATH_KEY = "path";
	/**
	 * 裁剪结束标记
	 */
	public static final int RESULT_CROPPED = 8;
	/** 默认的裁剪宽高比 */
	private static final int DEFAULT_ASPECT_RATIO = 10;
	/** 裁剪宽比例关键词 */
	private static final String ASPECT_RATIO_X_KEY = "ASPECT_RATIO_X";
	/** 裁剪的高比例关键词 */
	private static final String ASPECT_RATIO_Y_KEY = "ASPECT_RATIO_Y";
	/** 宽比例 */
	private int aspectRatioX = DEFAULT_ASPECT_RATIO;
	/** 高比例 */
	private int aspectRatioY = DEFAULT_ASPECT_RATIO;
	/** 相机拍摄路径 */
	private String cameraPath;
	/** 本地路由地址 */
	private Uri localUri;
	/** 裁剪区域 */
	private CropImageView cropImageView;
	/**
	 * Screen width at index 0 and height at index 1, used as the maximum size when decoding the
	 * image.
	 */
	private int[] screenSize;
	/**
	 * Decoded source image; onDestroy recycles it.
	 */
	Bitmap bitmap;
	private Intent intent;
	/** 来源的类名 */
	@SuppressWarnings("rawtypes")
	private Class fromClass;
	/** 裁剪完成存储图片的源文件名 */
	private String sourceFileName;

	/** 来源类型 */
	private String sourceType;
	private Button cancelButton;
	private Button okButton;
	/** 提示文本 */
	private TextView toastText;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_faq_crop);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The ratios are written here and read back in onRestoreInstanceState, so both keys are
		// always present when restoring.
		outState.putInt(ASPECT_RATIO_X_KEY, aspectRatioX);
		outState.putInt(ASPECT_RATIO_Y_KEY, aspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		aspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X_KEY);
		aspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y_KEY);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

		// UI初始化
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		// Equal width and height values of 10 give a 1:1 crop box.
		cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO, DEFAULT_ASPECT_RATIO);
		cancelButton = (Button) findViewById(R.id.crop_cancel);
		okButton = (Button) findViewById(R.id.crop_ok);
		toastText = (TextView) findViewById(R.id.ask_crop_toast_tv);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initViews() {
		intent = getIntent();
		screenSize = ScreenUtils.getScreenSize(activity);
		// 设置裁剪类型
		sourceType = getIntent().getStringExtra(TYPE_KEY);
		fromClass = (Class) intent.getSerializableExtra(FROM_KEY);
		// 设置裁剪的文件名使用源文件名
		sourceFileName = intent.getStringExtra(FILE_NAME_KEY);
		cropImageView.setGuidelines(2);
		cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO, DEFAULT_ASPECT_RATIO);
		// A caller of FaqAskActivity gets a free-form crop and a visible hint; any other caller
		// gets a square crop that the user cannot reshape.
		if (fromClass.equals(FaqAskActivity.class)) {
			cropImageView.setFixedAspectRatio(false);
			toastText.setVisibility(View.VISIBLE);
		} else {
			cropImageView.setFixedAspectRatio(true);
		}
		// 图片加载
		BitmapManager bitmapManager = BitmapManager.getInstance();
		// Caps the decoded bitmap at the screen's width and height.
		bitmapManager.setMaxSize(screenSize[0], screenSize[1]);
		// Rotation in degrees; it stays 0 when the type is neither camera nor local, or when no
		// orientation is found.
		int parseUploadResult = 0;
		if (sourceType.equals(CAMERA_SOURCE)) {
			cameraPath = intent.getStringExtra(PATH_KEY);
			// 旋转
			try {
				// The EXIF angle is read from the file before decoding; if decoding throws
				// FileNotFoundException, a toast is shown and the page closes.
				parseUploadResult = parseUploadResult(cameraPath);
				bitmap = bitmapManager.decodeFile(cameraPath);
			} catch (FileNotFoundException e) {
				ToastUtil.show(activity, "该图片路径错误，请重新选择图片");
				finish();
				e.printStackTrace();
			}
		} else if (sourceType.equals(LOCAL_SOURCE)) {
			// 设置本地地址
			localUri = intent.getData();
			try {
				// 旋转
				parseUploadResult = getUriRotation(localUri);
				bitmap = bitmapManager.decodeUri(localUri, activity);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		cropImageView.setImageBitmap(bitmap);
		// The image is turned only for a nonzero angle; for example, EXIF ROTATE_90 gives 90 here.
		if (parseUploadResult != 0) {
			cropImageView.rotateImage(parseUploadResult);
		}
		Logger2.log("旋转角度", parseUploadResult + "");
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.crop_cancel:
			// 返回上一个页面
			finish();
			break;
		case R.id.crop_ok:
			// 保存图片
			Bitmap croppedImage = cropImageView.getCroppedImage();
			try {
				// If scaling throws FileNotFoundException, croppedImage still holds the unscaled
				// crop, and that is saved.
				croppedImage = BitmapManager.getInstance().scaleToLimit(croppedImage, activity);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Saving and looking up the cache file use the same sourceFileName, so the returned
			// path points at the file just written.
			BitmapManager.getInstance().saveBitmap(sourceFileName, croppedImage, this);
			String imagePath = BitmapManager.getInstance().getCacheFile(sourceFileName, activity)
					.toString();
			Intent backIntent = new Intent();
			backIntent.putExtra(IMAGE_PATH_KEY, imagePath);
			// Callers detect success by result code 8 rather than RESULT_OK and read the path
			// under IMAGE_PATH_KEY.
			setResult(RESULT_CROPPED, backIntent);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check stops a bitmap from being recycled twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
	}

	/**
	 * 读取图片EXIF信息中的旋转角度
	 * 
	 * @param uploadpath 图片路径
	 * @return 旋转角度
	 */
	public static int parseUploadResult(String uploadpath) {
		int jiao = 0;
		ExifInterface exif;
		try {
			exif = new ExifInterface(uploadpath);
			// A missing tag reads as ORIENTATION_NORMAL and falls through to 0, as do the flip and
			// transpose values; an IOException also leaves 0. For example, ROTATE_270 gives 270.
			int attributeInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (attributeInt) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				jiao = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				jiao = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				jiao = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jiao;

	}

	/**
	 * 获取图片的方向
	 * 
	 * @param imageUri
	 * @return
	 */
	private int getUriRotation(Uri imageUri) {
		int rotation = 0;
		// Only the first row is read; a null cursor, an empty cursor, a missing column, or a null
		// or empty value all give 0, while a value such as "90" gives 90.
		Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
				if (columnIndex != -1) {
					String string = cursor.getString(columnIndex);
					if (string != null && !"".equals(string)) {
						rotation = Integer.parseInt(string);
					}
				}
			}

			// The cursor is closed whenever the query returned one, whatever the row checks found.
			cursor.close();
		}
		return rotation;
	}
}
