/*
 * Reads configuration values through static getters. Each getter fetches ConfigManager's shared
 * Properties on every call and returns the entry under one fixed key, or null when the key is
 * missing. Its keys overlap with AppProperties, and both classes read the same ConfigManager
 * instance, so they return the same value for the same key. Only this class reads
 * "major_subject_list", and it has no book path, try path or list file name getters.
 */
package com.obdera.med.exam.bank.app.utils;

import com.obdera.frame.account.ConfigManager;

import java.util.Properties;

/**
 * 类的用途：获取配置属性的类
 */
public class ExtraProperties {
    /**
     * get button action
     */
    public static String getOpenAppAction() {
        Properties prop = ConfigManager.instance().getProperties();
        // No default value is passed to getProperty, so an unset key reaches the caller as null.
        return prop.getProperty("OPEN_APP_ACTION");
    }

    /**
     * get button Package name
     */
    public static String getOpenAppPackageName() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("OPEN_APP_PACKAGENAME");
    }

    /**
     * get platform Source
     */
    public static String getPlatformSource() {
        Properties prop = ConfigManager.instance().getProperties();
        // "platformsource" is lower case with no separators, unlike the OPEN_APP_ entries; the
        // spelling must match the configuration file exactly because Properties lookups are case
        // sensitive.
        return prop.getProperty("platformsource");
    }

    /**
     * get button Download
     */
    public static String getOpenAppDownload() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("OPEN_APP_DOWNLOAD");
    }

    /**
     * 获取电话编号
     */
    public static String getPhoneCode() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("phonecode");
    }

    /**
     * 获取图片的路径
     */
    public static String getImagePath() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("imagepath");
    }

    /**
     * 获取下载文件的路径
     */
    public static String getDownloadPath() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("downloadpath");
    }

    /**
     * 获取隐藏文件的路径
     */
    public static String getHidePath() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("hidepath");
    }

    /**
     * 获取会员等级
     */
    public static String getMemberLevel() {
        Properties prop = ConfigManager.instance().getProperties();
        // Reads the key spelled "memberlever", the same key AppProperties.getMemberLevel reads;
        // both must change together if the configuration entry is renamed.
        return prop.getProperty("memberlever");
    }

    /**
     * 获取domain
     */
    public static String getDomain() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("domain");
    }

    /**
     * 获取memberkey
     */
    public static String getMemberKey() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("memberkey");
    }

    /**
     * 获取personal_key
     */
    public static String getPersonalKey() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("personal_key");
    }

    /**
     * 获取memberapi
     */
    public static String getMemberApi() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("memberapi");
    }

    /**
     * 获取portalapi
     */
    public static String getPortalApi() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("portalapi");
    }

    /**
     * 获取cwareapi
     */
    public static String getCwareApi() {
        Properties prop = ConfigManager.instance().getProperties();
        return prop.getProperty("cwareapi");
    }

    /**
     * 获取登录的personal_key
     */
    public static String getLoginPersonalKey() {
        Properties prop = ConfigManager.instance().getProperties();
        // Distinct from personal_key above; the two entries can hold different values.
        return prop.getProperty("login_personal_key");
    }

    /**
     * 获取major_subject_list
     */
    public static String getMajorSubjectList() {
        Properties prop = ConfigManager.instance().getProperties();
        // The value is returned as one raw string; any splitting into a list is left to the
        // caller.
        return prop.getProperty("major_subject_list");
    }
}
