package com.obdera.frame.analytics;

import com.obdera.frame.config.StatKeys;

/**
 * Records one analytics event from its category, action and label.
 */
public interface EventLogger extends StatKeys {
	void log(String category, String action, String label);
}
