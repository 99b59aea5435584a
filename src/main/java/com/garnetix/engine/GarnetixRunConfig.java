/*
 * Wraps the parsed settings and the context. The constructor turns the third_platforms and
 * trackers arrays into config lists once, while the plain getters read the JSON on every call and
 * give false, 0 or an empty string for a missing key.
 */
package com.garnetix.engine;

import android.content.Context;

import com.garnetix.engine.thirdplatform.ThirdPlatformConfig;
import com.garnetix.engine.track.TrackerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's settings, read from its settings file in assets, with the context they run in.
 */
public final class GarnetixRunConfig {

	private Context context;
	private JSONObject settings;
	private List<ThirdPlatformConfig> thirdPlatformList = new ArrayList<ThirdPlatformConfig>();
	private List<TrackerConfig> trackerList = new ArrayList<TrackerConfig>();

	public GarnetixRunConfig(Context context, JSONObject settings) {
		this.context = context;
		this.settings = settings;
		JSONArray platforms = settings.optJSONArray("third_platforms");
		// A missing array leaves its list empty; the null test sits in the loop condition, so no
		// separate branch is needed.
		for (int i = 0; platforms != null && i < platforms.length(); i++) {
			// Each element must be a JSON object; for any other element optJSONObject returns
			// null.
			JSONObject platform = platforms.optJSONObject(i);
			thirdPlatformList.add(new ThirdPlatformConfig(platform.optString("name"), toMap(platform.optJSONObject("params"))));
		}
		JSONArray trackers = settings.optJSONArray("trackers");
		for (int i = 0; trackers != null && i < trackers.length(); i++) {
			JSONObject tracker = trackers.optJSONObject(i);
			trackerList.add(new TrackerConfig(tracker.optString("type"), toMap(tracker.optJSONObject("params"))));
		}
	}

	/**
	 * Every value becomes text through optString, so {"port": 80, "ssl": true} maps to "80" and
	 * "true"; a null object gives an empty map, never null.
	 */
	private static Map<String, String> toMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		if (json != null) {
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, json.optString(key));
			}
		}
		return map;
	}

	public final Context getContext() {
		return context;
	}

	public final boolean isDebug() {
		return settings.optBoolean("debug");
	}

	public final String getAppId() {
		return settings.optString("app_id");
	}

	public final String getAppKey() {
		return settings.optString("app_key");
	}

	public final String getChannelId() {
		return settings.optString("channel_id");
	}

	public final String getSdk_version() {
		return settings.optString("sdk_version");
	}

	public final boolean isSwitchuser() {
		return settings.optBoolean("switch_user");
	}

	public final boolean isRegister() {
		return settings.optBoolean("register");
	}

	public final int getScreenOrientation() {
		return settings.optInt("screen_orientation");
	}

	/**
	 * Null when the settings name no locale; the controller then takes the device's.
	 */
	public final Locale getLocale() {
		// Only a missing key gives null; any present value is turned into its text and used as the
		// language, e.g. "fr" gives a French Locale.
		return settings.has("locale") ? new Locale(settings.optString("locale")) : null;
	}

	public final Map<String, String> getExtraAttributeMap() {
		// A new map on each call, so changing it does not change the settings.
		return toMap(settings.optJSONObject("extra_attributes"));
	}

	public final List<ThirdPlatformConfig> getThirdPlatformList() {
		// The list itself is returned, so callers share it and can change it.
		return thirdPlatformList;
	}

	public final List<TrackerConfig> getTrackerList() {
		return trackerList;
	}
}
