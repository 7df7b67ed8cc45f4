/*
 * Builds the JSON bodies for uploads. The launch form puts the device fields of the first record
 * under "phone" and one entry per record under "apprun". The generic form lets Gson serialize any
 * list.
 */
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
        // An empty list throws here, before the try, because device fields are read from the first
        // record only.
        AppRunInfo info = infos.get(0);

        try {
            jPhone.put("brand", info.getMobileModel());
            jPhone.put("deviceid", info.getDeviceId());
            jPhone.put("platform", info.getMobileSystem());
            jPhone.put("resolution", info.getResolution());
            jPhone.put("version", info.getSystemVersion());
            jRoot.put("phone", jPhone);

            // Two records give {"phone":{...},"apprun":[{...},{...}]}, with per-launch fields
            // only.
            for (AppRunInfo i : infos) {
                JSONObject j = new JSONObject();
                j.put("appversion", i.getAppVersion());
                j.put("network", i.getNetType());
                j.put("operatorer", i.getOperator());
                j.put("runtime", i.getRunTime());
                j.put("uid", i.getUid());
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
        return gson.toJson(list);
    }
}
