/*
 * Gathers the device facts once, at construction. udid is ANDROID_ID, or, when that is null, a
 * random UUID kept in shared preferences so it stays the same across launches. The simple map
 * holds app_id, udid, os and os_version; the total map copies it and adds model, package name and
 * screen size.
 */
package com.garnetix.engine.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.garnetix.engine.GarnetixRunConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The device facts that requests carry: the simple set with every report, the total set with the
 * pingback open.
 */
public final class SystemInfo {

	public String udid;
	private Map<String, String> simpleInfo = new HashMap<String, String>();
	private Map<String, String> totalInfo = new HashMap<String, String>();

	public SystemInfo(GarnetixRunConfig config) {
		Context context = config.getContext();
		udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (udid == null) {
			SharedPreferences sp = context.getSharedPreferences("GarnetixSystem", Context.MODE_PRIVATE);
			// A stored id is reused; the random UUID serves only when none is stored yet.
			udid = sp.getString("udid", UUID.randomUUID().toString());
			sp.edit().putString("udid", udid).commit();
		}
		simpleInfo.put("app_id", config.getAppId());
		simpleInfo.put("udid", udid);
		simpleInfo.put("os", "android");
		simpleInfo.put("os_version", Build.VERSION.RELEASE);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Copies the simple entries first, so the total set contains them; later changes to
		// simpleInfo do not reach it.
		totalInfo.putAll(simpleInfo);
		totalInfo.put("device_model", Build.MODEL);
		totalInfo.put("package_name", context.getPackageName());
		// In pixels for the orientation at construction, e.g. "1080x1920" in portrait.
		totalInfo.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
	}

	public final Map<String, String> getSimpleSystemInfo() {
		// The map itself is returned, so every caller shares it.
		return simpleInfo;
	}

	public final Map<String, String> getTotalSystemInfo() {
		return totalInfo;
	}
}
