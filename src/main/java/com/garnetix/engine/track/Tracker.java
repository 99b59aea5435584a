/*
 * Contract for a sink that receives each TrackManager.TrackEvent to record.
 */
package com.garnetix.engine.track;

import com.garnetix.manager.TrackManager;

public interface Tracker {

	void trackEvent(TrackManager.TrackEvent event);
}
