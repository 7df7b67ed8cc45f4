package com.obdera.med.exam.bank.widget.photoview;

import android.view.View;

/**
 * PhotoView的事件接口
 */
public class PhotoViewAttacher {

	public interface OnViewTapListener {
		/** 点击图片, x和y为点击位置 */
		void onViewTap(View view, float x, float y);
	}
}
