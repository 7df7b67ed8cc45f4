package com.obdera.med.exam.bank.permison;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.obdera.med.exam.bank.app.ui.dialog.LinkCallback;
import com.obdera.med.exam.bank.app.ui.dialog.PermissionDialog;
import com.obdera.med.exam.bank.permison.listener.PermissionCallback;

import java.util.ArrayList;

/**
 * 运行时权限申请: 缺少权限时先弹出说明框(文字中的链接用浏览器打开), 用户同意后向系统申请
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    public static void requestPermissions(final Activity activity, final PermissionCallback callback, String title,
                                          String msg, String... permissions) {
        final ArrayList<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
            return;
        }
        PermissionDialog.showPermissionDialog(activity, "<b>" + title + "</b><br/>" + msg,
                new PermissionDialog.ButtonListener() {
                    @Override
                    public void onSettingClick() {
                        RequestFragment fragment = new RequestFragment();
                        fragment.permissions = denied.toArray(new String[denied.size()]);
                        fragment.callback = callback;
                        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                    }

                    @Override
                    public void onCancelClick() {
                        callback.onDenied();
                    }
                }, new LinkCallback() {
                    @Override
                    public void onLinkClick(String url) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
    }

    /** 代替页面接收系统权限申请结果 */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
