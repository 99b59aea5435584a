/*
 * Forwards tracking events to the AppsFlyer SDK and, for some event names, also to the Facebook
 * app events logger. The constructor does two things. It registers an event bus handler so that
 * each ActivityStartEvent passes the device identifiers to AppsFlyer and starts tracking with the
 * configured appToken. It then builds a table from TrackManager event names to AppsFlyer tags,
 * using the same parameter map. trackEvent always sends the mapped tag to AppsFlyer, then adds a
 * purchase, checkout, registration or cancellation event when the name matches.
 */
package com.garnetix.engine.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.event.Handle;
import com.garnetix.event.exevent.ActivityStartEvent;
import com.garnetix.event.exevent.ActivityStopEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.manager.TrackManager;
import com.garnetix.utils.GarnetixLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerTracker implements Tracker {

	/**
	 * Maps each TrackManager event name to the tag sent to AppsFlyer; a name with no entry looks
	 * up to null.
	 */
	private Map<String, String> appsFlayerTagMap;

	public AppsFlyerTracker(final Map<String, String> paramMap) {

		// The handler captures paramMap, so appToken is read from it again on every activity start
		// instead of being stored in a field.
		GarnetixController.getInstance().getEventBus()
				.register(new EventHandler() {

					@Handle(ActivityStartEvent.class)
					private void onActivityStart(ActivityStartEvent event) {
						// The activity is picked in this order: the login manager's current
						// activity, then the top context, then the controller's context; the last
						// two are cast to Activity.
						Activity activity = GarnetixController.getInstance()
								.getLoginManager().getCurrentActivity();

						if (activity == null) {
							Context context = GarnetixController.getInstance()
									.getTopContext();
							activity = (Activity) (context == null ? GarnetixController
									.getInstance().getContext() : context);
						}
						if (activity != null) {
							String imei = ((TelephonyManager) activity
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getDeviceId();
							// set imei device
							AppsFlyerLib.getInstance().setImeiData(imei);

							String android_id = Settings.Secure.getString(activity
									.getContentResolver(), Settings.Secure.ANDROID_ID);
							// set android id
							AppsFlyerLib.getInstance().setAndroidIdData(
									android_id);

							Application application = activity.getApplication();
							// Runs on every activity start event, after both identifiers have been
							// passed to AppsFlyer.
							AppsFlyerLib.getInstance().startTracking(
									application, paramMap.get("appToken"));
						}
					}

					// Stop events are registered but do nothing.
					@Handle(ActivityStopEvent.class)
					private void onActivityStop(ActivityStopEvent event) {

					}

				});

		// Keys are TrackManager constants and values come from paramMap; for example, the open_tag
		// entry becomes the tag sent for OPEN. VERIFIED_ORDER and CANCLE_ORDER get no entry.
		appsFlayerTagMap = new HashMap<String, String>();
		appsFlayerTagMap.put(TrackManager.OPEN, paramMap.get("open_tag"));
		appsFlayerTagMap.put(TrackManager.LOGIN, paramMap.get("login_tag"));
		appsFlayerTagMap.put(TrackManager.LOGIN_TP,
				paramMap.get("tp_login_tag"));
		appsFlayerTagMap.put(TrackManager.REGISTER,
				paramMap.get("register_tag"));
		appsFlayerTagMap.put(TrackManager.CREATE_ORDER,
				paramMap.get("create_order_tag"));
		appsFlayerTagMap.put(TrackManager.FINISH_ORDER,
				paramMap.get("finish_order_tag"));
	}

	@Override
	public void trackEvent(TrackManager.TrackEvent event) {
		Context context = GarnetixController.getInstance().getContext();
		AppsFlyerLib instance = AppsFlyerLib.getInstance();
		// Stays empty, so the generic AppsFlyer event carries only its tag and no values.
		HashMap eventVal = new HashMap();
		GarnetixLogger.verbose("apps--------------flyer---------"
				+ appsFlayerTagMap.get(event.name) + "------" + eventVal);
		// This is actually what it gets send.
		instance.trackEvent(context, appsFlayerTagMap.get(event.name), eventVal);
		GarnetixLogger.verbose("apps--------------flyer---------" + event.name);
		// The checks are separate ifs, but a name can equal only one constant, so at most one
		// extra call follows the generic event.
		if (event.name.equals(TrackManager.VERIFIED_ORDER)) {
			trackPurchase(event, context);
		}
		if (event.name.equals(TrackManager.CREATE_ORDER)) {
			trackInitiatedCheckout(event, context);
		}
		if (event.name.equals(TrackManager.REGISTER)) {
			trackRegistSucess(context);
		}
		if (event.name.equals(TrackManager.CANCLE_ORDER)) {
			trackCanclePurchase(context);
		}

	}

	/**
	 * Expects the data param to hold a JSON string with currency and amount, for example
	 * {"currency":"USD","amount":"4.99"}, which gives af_revenue 4.99. A missing key or bad JSON
	 * is printed and nothing is sent. A non-numeric amount throws NumberFormatException, which
	 * this method does not catch.
	 */
	private void trackPurchase(TrackManager.TrackEvent event, Context context) {

		String stringJsonObject = event.params.get("data");
		GarnetixLogger.verbose("apps--------------flyer-----stringJsonObject----"
				+ stringJsonObject);
		JSONObject jo;
		try {
			jo = new JSONObject(stringJsonObject);
			String currency = jo.getString("currency");
			String revenue = jo.getString("amount");

			Map<String, Object> eventsValuePurchase = new HashMap<String, Object>();
			eventsValuePurchase.put("af_revenue",
					Double.parseDouble(revenue));
			eventsValuePurchase.put("af_currency",
					currency);
			AppsFlyerLib.getInstance().trackEvent(context,
					"af_purchase", eventsValuePurchase);

			trackFbPurchase(context, currency, revenue);
		} catch (JSONException e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Reads currency and amount straight from the event params, not from a data JSON string. The
	 * item count and the payment-info flag are fixed at 1.
	 */
	public void trackInitiatedCheckout(TrackManager.TrackEvent event, Context context) {
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		Bundle params = new Bundle();
		params.putInt("fb_num_items", 1);
		params.putInt("fb_payment_info_available", 1);

		params.putString("fb_currency",
				event.params.get("currency"));
		logger.logEvent("fb_mobile_initiated_checkout",
				Double.parseDouble(event.params.get("amount")), params);
	}

	/**
	 * Converts revenue through a double to BigDecimal, so "4.99" becomes 4.99. The currency must
	 * be a code that Currency.getInstance accepts.
	 */
	private void trackFbPurchase(Context context, String currency,
			String revenue) {
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(revenue)),
				Currency.getInstance(currency));
	}

	/**
	 * Logs a fixed event name with no value or parameters.
	 */
	private void trackCanclePurchase(Context context) {
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent("fb_mobile_purchase_cancle");
	}

	/**
	 * Logs a fixed event name with no parameters.
	 */
	private void trackRegistSucess(Context context) {
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent("fb_mobile_complete_registration");
	}
}
