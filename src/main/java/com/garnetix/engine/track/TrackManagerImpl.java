/*
 * Builds one tracker per configured entry by reflection and passes each tracking event to all of
 * them, in the order they were created.
 */
package com.garnetix.engine.track;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.manager.TrackManager;
import com.garnetix.utils.GarnetixLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackManagerImpl implements TrackManager {

	private List<Tracker> trackerList = new ArrayList<Tracker>();

	@Override
	public void init(GarnetixRunConfig config) {
		for (TrackerConfig c : config.getTrackerList()) {
			initTracker(c);
		}
	}

	@Override
	public void release() {
	}

	public void initTracker(TrackerConfig c) {
		try {
			// The class name is the package plus the type plus "Tracker", so type AppsFlyer loads
			// AppsFlyerTracker, which needs a constructor that takes a Map.
			Class<?> clz = Class.forName("com.garnetix.engine.track." + c.type
					+ "Tracker");
			trackerList.add((Tracker) clz.getDeclaredConstructor(Map.class)
					.newInstance(c.params));
		} catch (Exception e) {
			GarnetixLogger.error(e);
			// Any failure is logged and rethrown, so init stops at the first bad entry and later
			// entries are never built.
			throw new RuntimeException("Cannot init this Tracker : " + c.type);
		}
	}

	@Override
	public void trackEvent(TrackEvent event) {
		for (Tracker tracker : trackerList) {
			tracker.trackEvent(event);
		}
	}

}
