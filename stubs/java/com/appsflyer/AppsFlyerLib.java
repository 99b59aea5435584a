package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution service's SDK, which no registry here serves: it keeps
 * the device ids, the tracking key and every tracked event in memory and logs them; nothing is
 * sent anywhere.
 */
public final class AppsFlyerLib {

	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	private String imei;
	private String androidId;
	private String devKey;
	private final List<String> events = new ArrayList<String>();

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
		synchronized (events) {
			events.add(eventName);
		}
		Log.i("AppsFlyer", "event " + eventName + " " + new HashMap<String, Object>(eventValues));
	}

	/**
	 * The names of the events tracked so far.
	 */
	public List<String> getTrackedEvents() {
		synchronized (events) {
			return new ArrayList<String>(events);
		}
	}
}
