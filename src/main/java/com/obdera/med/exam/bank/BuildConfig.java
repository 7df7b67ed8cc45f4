package com.obdera.med.exam.bank;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obdera.med.exam.zhiye";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yxtk360";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "3.2.1";
  public static final String JPUSH_HISTORY_URI = "content://com.obdera.med.exam.zhiye.jpush.history";
}
