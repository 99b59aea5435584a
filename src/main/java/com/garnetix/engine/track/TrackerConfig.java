/*
 * Holds one tracker's type name and parameter map, read by TrackManagerImpl to build it.
 */
package com.garnetix.engine.track;

import java.util.Map;

public final class TrackerConfig {
	String type;
	Map<String, String> params;

	public TrackerConfig(String type, Map<String, String> params) {
		this.type = type;
		this.params = params;
	}
}
