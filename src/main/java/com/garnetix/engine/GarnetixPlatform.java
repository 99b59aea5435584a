/*
 * Starts the SDK from a JSON settings file in the app's assets. After that it gives access to the
 * user, additional and payment managers and relays activity lifecycle events onto the controller's
 * event bus. The onActivity methods need the controller that a successful init has started.
 */
package com.garnetix.engine;

import android.app.Activity;
import android.content.Intent;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.manager.impl.AdditionalManagerImpl;
import com.garnetix.engine.manager.impl.PaymentManagerImpl;
import com.garnetix.engine.manager.impl.UserManagerImpl;
import com.garnetix.event.Event;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.exevent.ActivityResumeEvent;
import com.garnetix.event.exevent.ActivityStartEvent;
import com.garnetix.event.exevent.ActivityStopEvent;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.manager.PaymentManager;
import com.garnetix.manager.UserManager;
import com.garnetix.utils.GarnetixLogger;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The SDK's entry: init from the settings file in assets, the managers, and the activity events.
 */
public final class GarnetixPlatform {

	public static final String SETTINGS_FILE = "garnetix_config.json";

	private static GarnetixPlatform instance;

	/**
	 * Each successful init builds a new platform object, so a new set of managers.
	 */
	private UserManager userManager = new UserManagerImpl();
	private AdditionalManager additionalManager = new AdditionalManagerImpl();
	private PaymentManager paymentManager = new PaymentManagerImpl();

	public interface PlatformInitCompleteCallback {
		void onPlatformInitComplete(int initResult);
	}

	/**
	 * Answers 0 once the controller runs, 1 when the settings can't be read or init fails.
	 */
	public static void init(Activity activity, PlatformInitCompleteCallback callback) {
		// result stays 0 only when reading, parsing and controller init all finish without
		// throwing.
		int result = 0;
		try {
			InputStream in = activity.getAssets().open(SETTINGS_FILE);
			// The \A delimiter (start of input) makes next() return the whole stream as one token;
			// an empty file throws NoSuchElementException, which the catch turns into result 1.
			String settings = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			GarnetixController.init(new GarnetixRunConfig(activity, new JSONObject(settings)));
			// instance is replaced only after controller init has succeeded, so after a failure
			// getInstance keeps its earlier value.
			instance = new GarnetixPlatform();
		} catch (Exception e) {
			GarnetixLogger.error(e);
			result = 1;
		}
		// The callback runs on the calling thread in both cases, once init is over; it must not be
		// null.
		callback.onPlatformInitComplete(result);
	}

	public static GarnetixPlatform getInstance() {
		return instance;
	}

	public static void release() {
		GarnetixController.release();
	}

	public final UserManager getUserManager() {
		return userManager;
	}

	public final AdditionalManager getAdditionalManager() {
		return additionalManager;
	}

	public final PaymentManager getPaymentManager() {
		return paymentManager;
	}

	private static void post(Event event) {
		GarnetixController.getInstance().getEventBus().post(event);
	}

	public final void onActivityStart() {
		post(new ActivityStartEvent());
	}

	public final void onActivityStop() {
		post(new ActivityStopEvent());
	}

	public final void onActivityResume() {
		post(new ActivityResumeEvent());
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		post(new ActivityResultEvent(requestCode, resultCode, data));
	}
}
