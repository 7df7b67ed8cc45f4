/*
 * Parses a server reply carrying a status code, a message and two lists, push categories and push
 * styles, into plain objects. fromJson fills each list by handing every array element to
 * PushCategory.fromJson or PushStyle.fromJson.
 */
package com.obdera.frame.jpush.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResult {

    /**
     * Defaults to 0 when the reply has no usable numeric code.
     */
    private int code;
    private String msg;
    // 分类
    private ArrayList<PushCategory> categories;
    // 样式
    private ArrayList<PushStyle> styles;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<PushCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<PushCategory> categories) {
        this.categories = categories;
    }

    public ArrayList<PushStyle> getStyles() {
        return styles;
    }

    public void setStyles(ArrayList<PushStyle> styles) {
        this.styles = styles;
    }

    /**
     * Each call replaces both lists with fresh ones, so afterwards they are never null, only empty
     * when the array is missing.
     */
    public void fromJson(JSONObject json) {

        this.code = json.optInt("code",0);
        this.msg = json.optString("msg","");

        // A missing or non-array categoryList yields null here and leaves the category list empty.
        JSONArray catogoryList = json.optJSONArray("categoryList");
        this.categories = new ArrayList<PushCategory>();
        if (catogoryList != null) {
            for (int i = 0; i < catogoryList.length(); i++) {
                PushCategory item = new PushCategory();
                // An element that is not a JSON object makes getJSONObject throw; it is logged and
                // skipped, and later elements are still read.
                try {
                    item.fromJson(catogoryList.getJSONObject(i));
                    this.categories.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 样式
        JSONArray jstyleList = json.optJSONArray("styleList");
        // Styles follow the same rules as categories: a missing array gives an empty list, and bad
        // elements are skipped one by one.
        this.styles = new ArrayList<PushStyle>();
        if (jstyleList != null) {
            for (int i = 0; i < jstyleList.length(); i++) {
                PushStyle item = new PushStyle();
                try {
                    item.fromJson(jstyleList.getJSONObject(i));
                    this.styles.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
