package com.obdera.med.exam.bank.app.ui;

import com.obdera.frame.activity.BaseSplashActivity;

/**
 * 启动页和引导页的基类
 */
public abstract class AppBaseSplashActivity extends BaseSplashActivity {
}
