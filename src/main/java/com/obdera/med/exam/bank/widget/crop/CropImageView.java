package com.obdera.med.exam.bank.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片裁剪: 图片居中显示, 上面有一个可拖动的裁剪框(可固定宽高比), getCroppedImage取框内的图片
 */
public class CropImageView extends ImageView {
	private Bitmap bitmap;
	private RectF cropRect = new RectF();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;
	private boolean fixedAspectRatio;
	/** 0不显示辅助线, 其他值显示 */
	private int guidelines;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		resetCropRect();
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
		resetCropRect();
	}

	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		resetCropRect();
	}

	/** 把图片顺时针旋转degrees度 */
	public void rotateImage(int degrees) {
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
		}
	}

	/** 裁剪框内的图片 */
	public Bitmap getCroppedImage() {
		RectF image = getImageRect();
		if (bitmap == null || image.width() <= 0) {
			return bitmap;
		}
		float scale = bitmap.getWidth() / image.width();
		int x = Math.max(0, (int) ((cropRect.left - image.left) * scale));
		int y = Math.max(0, (int) ((cropRect.top - image.top) * scale));
		int width = Math.min(bitmap.getWidth() - x, (int) (cropRect.width() * scale));
		int height = Math.min(bitmap.getHeight() - y, (int) (cropRect.height() * scale));
		return Bitmap.createBitmap(bitmap, x, y, Math.max(1, width), Math.max(1, height));
	}

	/** 图片在控件中的显示区域 */
	private RectF getImageRect() {
		RectF rect = new RectF();
		if (bitmap != null) {
			rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			getImageMatrix().mapRect(rect);
		}
		return rect;
	}

	/** 裁剪框居中, 占图片的八成(固定宽高比时取该比例下最大的框) */
	private void resetCropRect() {
		RectF image = getImageRect();
		float width = image.width() * 0.8f;
		float height = image.height() * 0.8f;
		if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			if (width / height > ratio) {
				width = height * ratio;
			} else {
				height = width / ratio;
			}
		}
		cropRect.set(image.centerX() - width / 2, image.centerY() - height / 2, image.centerX() + width / 2,
				image.centerY() + height / 2);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetCropRect();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			RectF image = getImageRect();
			float dx = Math.max(image.left - cropRect.left, Math.min(image.right - cropRect.right, event.getX() - lastX));
			float dy = Math.max(image.top - cropRect.top, Math.min(image.bottom - cropRect.bottom, event.getY() - lastY));
			cropRect.offset(dx, dy);
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(cropRect, paint);
		if (guidelines != 0) {
			for (int i = 1; i < 3; i++) {
				float x = cropRect.left + cropRect.width() * i / 3;
				float y = cropRect.top + cropRect.height() * i / 3;
				canvas.drawLine(x, cropRect.top, x, cropRect.bottom, paint);
				canvas.drawLine(cropRect.left, y, cropRect.right, y, paint);
			}
		}
	}
}
