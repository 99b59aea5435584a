package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution service's SDK, which no registry here serves: it keeps
 * the device ids and the tracking key in memory and logs them and every tracked event; nothing is
 * sent anywhere.
 */
public final class AppsFlyerLib {

	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	private String imei;
	private String androidId;
	private String devKey;

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void setImeiData(String imei) {
		this.imei = imei;
	}

	public void setAndroidIdData(String androidId) {
		this.androidId = androidId;
	}

	public void startTracking(Application application, String devKey) {
		this.devKey = devKey;
		Log.i("AppsFlyer", "tracking " + application.getPackageName() + " with key " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i("AppsFlyer", "event " + eventName + " " + new HashMap<String, Object>(eventValues));
	}
}
