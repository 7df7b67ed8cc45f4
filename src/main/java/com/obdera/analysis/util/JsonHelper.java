package com.obdera.analysis.util;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obdera.app.info.AppRunInfo;

public class JsonHelper {
    public JsonHelper() {}

    public static String buildUploadJson(List<AppRunInfo> infos) {
        JSONObject jRoot = new JSONObject();
        JSONObject jPhone = new JSONObject();
        JSONArray json = new JSONArray();
        JSONObject jInfo = new JSONObject();
        AppRunInfo info = infos.get(0);

        try {
            jPhone.put("brand", info.getDeviceModel());
            jPhone.put("deviceid", info.getNetworkOperator());
            jPhone.put("platform", info.getRunType());
            jPhone.put("resolution", info.getAppPackage());
            jPhone.put("version", info.getOsVersion());
            jRoot.put("phone", jPhone);

            for (AppRunInfo i : infos) {
                JSONObject j = new JSONObject();
                j.put("appversion", i.getAndroidId());
                j.put("network", i.getNetworkType());
                j.put("operatorer", i.getScreenResolution());
                j.put("runtime", i.getAppVersion());
                j.put("uid", i.getSessionId());
                json.put(j);
            }
            jRoot.put("apprun", json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRoot.toString();
    }

    public static String toJson(List<?> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        return json;
    }
}
