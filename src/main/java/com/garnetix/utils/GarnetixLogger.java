/*
 * Static logging facade that sends each message to every EventBridge in a fixed array, which holds
 * one bridge created at class load. Every level method passes its tag through buildTag first. The
 * exception overloads build one text from the cause and stack trace, or a fixed text for null, and
 * log it under the default tag.
 */
package com.garnetix.utils;

import android.util.Log;

import com.garnetix.engine.bridge.EventBridge;

/**
 * 日志输出工具类
 */
public final class GarnetixLogger {

	public static boolean enabled = false;

	private static EventBridge[] targets = new EventBridge[] { new EventBridge() };

	public static void verbose(String info) {
		// Null tag, so buildTag yields the bare default tag.
		verbose(null, info);
	}

	public static void verbose(String tag, String info) {
		for (EventBridge target : targets) {
			target.verbose(buildTag(tag), info);
		}
	}

	public static void debug(String tag, String info) {
		for (EventBridge target : targets) {
			target.debug(buildTag(tag), info);
		}
	}

	public static void warn(Exception e) {
		if (e != null) {
			// The text uses the cause's localized message, or "Unknown Cause" when getCause
			// returns null, then the full trace from Log.getStackTraceString.
			warn(null, "Cause:" + (e.getCause() == null ? "Unknown Cause" : e.getCause().getLocalizedMessage()) + "\r\nStackInfo:"
					+ Log.getStackTraceString(e));
		}
		else {
			warn(null, "Null Exception");
		}
	}

	public static void warn(String info) {
		warn(null, info);
	}

	public static void warn(String tag, String info) {
		for (EventBridge target : targets) {
			target.warn(buildTag(tag), info);
		}
	}

	public static void error(Exception e) {
		if (e != null) {
			// Same message shape as warn(Exception), sent at error level.
			error(null, "Cause:" + (e.getCause() == null ? "Unknown Cause" : e.getCause().getLocalizedMessage()) + "\r\nStackInfo:"
					+ Log.getStackTraceString(e));
		}
		else {
			error(null, "Null Exception");
		}
	}

	public static void error(String info) {
		error(null, info);
	}

	public static void error(String tag, String info) {
		for (EventBridge target : targets) {
			target.error(buildTag(tag), info);
		}
	}

	/**
	 * A null or blank tag becomes "GarnetixSDK". Any other tag is prefixed untrimmed, e.g. "net"
	 * becomes "GarnetixSDK-net".
	 */
	private static String buildTag(String tag) {
		if (tag == null || tag.trim().equals("")) {
			return "GarnetixSDK";
		}
		else {
			return "GarnetixSDK-" + tag;
		}
	}
}
