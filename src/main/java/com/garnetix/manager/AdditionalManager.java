/*
 * Declares a single call that requests additional data for an activity and reports back through an
 * AdditionalHandler.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.utils.NotProguard;

public interface AdditionalManager extends NotProguard {
	abstract void requestAdditional(Activity mainActivity,
			AdditionalHandler additionalHandle);
}
