/*
 * Holds application settings in one Properties object on a lazily created shared instance. load
 * fills it from the config.properties asset read as UTF-8, and both getters return that same live
 * object.
 */
package com.obdera.frame.account;

import android.content.Context;

import com.obdera.frame.logging.Logger2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 应用配置，读取 assets 中的 config.properties
 */
public class ConfigManager {

	private static final String TAG = "ConfigManager";
	private static final String CONFIG_FILE = "config.properties";
	private static ConfigManager instance;
	private final Properties properties = new Properties();

	private ConfigManager() {
	}

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public static ConfigManager instance() {
		return getInstance();
	}

	/**
	 * 由Application启动时调用，加载配置文件
	 */
	public void load(Context context) {
		// Any failure, such as a missing asset, is only logged, leaving the properties as they
		// were; a repeated load adds to or overwrites existing keys without clearing the others.
		try {
			InputStream is = context.getAssets().open(CONFIG_FILE);
			try {
				properties.load(new InputStreamReader(is, "UTF-8"));
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Logger2.error(TAG, "读取配置文件失败：" + e.toString());
		}
	}

	public Properties getProperties() {
		return properties;
	}

	public Properties getConfig() {
		return properties;
	}
}
