package com.obdera.med.exam.bank.permison.listener;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {
    /** 权限已全部获得 */
    void onGranted();

    /** 用户拒绝了权限 */
    void onDenied();
}
