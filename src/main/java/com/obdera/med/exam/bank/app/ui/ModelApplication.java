/*
 * Application subclass: it runs the framework's setup first, then initializes the image loader
 * with default settings and the push manager, and enables log upload for BaseActivity. getInstance
 * casts the framework's stored instance to this class.
 */
package com.obdera.med.exam.bank.app.ui;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.jpush.util.JPushManager;

/**
 * 应用入口: 框架的初始化之外, 初始化图片加载和推送, 打开摇一摇上传日志
 */
public class ModelApplication extends BaseApplication {

	public static ModelApplication getInstance() {
		return (ModelApplication) BaseApplication.getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushManager.getInstance().init(this);
		BaseActivity.enableLogUpload();
	}
}
