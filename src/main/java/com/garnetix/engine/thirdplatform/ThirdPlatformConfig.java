/*
 * Holds a third platform's name and its string parameters; the map is stored as given, so changes
 * the caller makes to it later stay visible.
 */
package com.garnetix.engine.thirdplatform;

import java.util.Map;

public final class ThirdPlatformConfig {
	private String name;
	private Map<String, String> paramMap;

	public ThirdPlatformConfig(String name, Map<String, String> paramMap) {
		this.name = name;
		this.paramMap = paramMap;
	}

	public final String getName() {
		return name;
	}

	public final Map<String, String> getParamMap() {
		return paramMap;
	}
}
