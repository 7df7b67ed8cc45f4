/*
 * Debounces clicks app-wide by comparing the current time with one shared lastClickTime. Every
 * call stores the current time, so a steady stream of taps under the threshold keeps reporting
 * fast clicks; the overload only changes the threshold in milliseconds.
 */
package com.obdera.med.exam.bank.app.utils;

public class ClickFilter {

    // 两次点击按钮之间的点击间隔不能少于800毫秒
    private static final int MIN_CLICK_DELAY_TIME = 800;
    /**
     * Shared by both overloads and every caller; because it starts at 0, the first call returns
     * false.
     */
    public static long lastClickTime;

    public static boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime;
            flag = true;
        } else {
            lastClickTime = currentClickTime;
            flag = false;
        }
        return flag;
    }

    public static boolean isFastClick(int quickClickTime) {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < quickClickTime) {
            lastClickTime = currentClickTime;
            flag = true;
        } else {
            lastClickTime = currentClickTime;
            flag = false;
        }
        return flag;
    }
}
