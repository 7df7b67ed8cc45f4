/*
 * Keeps one process-wide location helper that wraps a location client and caches coordinates in
 * LocalStore. getInstance must run first: it builds the client, registers the listener and sets
 * the options. startLocating() starts the client. On the first fix, the listener writes latitude
 * and longitude to the store as strings and stops the client, so each start gives one reading.
 * getLongitude() reads only the store, so it returns whatever was last saved there, even before
 * any fix in this run.
 */
package com.obdera.analysis.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obdera.analysis.common.LocalStore;

public class LocationProvider {
    private static final String TAG="analysis";
    private static LocationProvider instance;

    private LocalStore store;

    private LocationClient locationClient;
    private LocationListener listener;

    public static LocationProvider getInstance(Context context) {
        // Created lazily on first use, and the first context passed is kept; later calls ignore
        // their argument.
        if (instance == null) {
            instance = new LocationProvider(context);
        }
        return instance;
    }

    private LocationProvider(Context context) {
        store = LocalStore.getInstance(context);

        initLocation(context);
    }

    private void initLocation(Context context) {
        locationClient = new LocationClient(context);
        listener = new LocationListener();
        locationClient.registerLocationListener(listener);

        LocationClientOption option = new LocationClientOption();
        // Battery-saving mode, coordinates in gcj02, and a scan span of 1000 so the client keeps
        // requesting until stopped.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        LogUtil.info(TAG, "初始化GPS系统成功");
    }

    public void startLocating() {
        locationClient.start(); // 开始定位

        LogUtil.info(TAG, "开始获取GPS坐标");
    }

    public String getLongitude() {
        return store.getLongitude();
    }

    private class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Doubles become strings by concatenation, e.g. 116.4 becomes "116.4". Latitude is
            // written before longitude.
            store.setLatitude(location.getLatitude()+"");
            store.setLongitude(location.getLongitude()+"");
            locationClient.stop();// 获取成功，关闭定位
            LogUtil.info(TAG, "获取GPS坐标成功，经度：" + location.getLongitude() + "，纬度："
                    + location.getLatitude()+"，关闭GPS定位");
        }

    }
}
