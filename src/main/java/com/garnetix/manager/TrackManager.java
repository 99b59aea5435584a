/*
 * Defines the event names that trackers act on and the TrackEvent holder passed to them. The
 * manager is itself a Tracker, so callers send events through it.
 */
package com.garnetix.manager;

import com.garnetix.engine.manager.BaseManager;
import com.garnetix.engine.track.Tracker;
import com.garnetix.utils.NotProguard;

import java.util.HashMap;
import java.util.Map;

public interface TrackManager extends BaseManager, Tracker, NotProguard {


	public static final String OPEN = "OPEN";

	public static final String LOGIN = "LOGIN";

	public static final String LOGIN_TP = "LOGIN_TP";

	public static final String REGISTER = "REGISTER";

	public static final String CREATE_ORDER = "CREATE_ORDER";

	public static final String FINISH_ORDER = "FINISH_ORDER";
	
	public static final String VERIFIED_ORDER = "VERIFIED_ORDER";
	
	public static final String CANCLE_ORDER = "CANCLE_ORDER";

	/**
	 * put returns this so parameters can be chained, as in new
	 * TrackEvent(CREATE_ORDER).put("currency", "USD").put("amount", "4.99"). A repeated key
	 * replaces the earlier value.
	 */
	public final static class TrackEvent {

		public Map<String, String> params = new HashMap<String, String>();

		/**
		 * Null after the no-argument constructor until it is set; AppsFlyerTracker calls equals on
		 * it.
		 */
		public String name;

		public TrackEvent() {
		}

		public TrackEvent(String name) {
			this();
			this.name = name;
		}

		public final TrackEvent put(String name, String value) {
			params.put(name, value);
			return this;
		}

	}

}
