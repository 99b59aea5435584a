package com.garnetix.log;

import android.util.Log;

import com.garnetix.engine.controller.GarnetixController;

/**
 * Trace lines of the SDK's flows, written in debug mode only.
 */
public final class DebugLogger {

	public final void log(String message) {
		if (GarnetixController.debugMode) {
			Log.d("GarnetixDebug", message);
		}
	}
}
