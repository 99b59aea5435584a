/*
 * Serves two roles. Built without arguments, it writes each log level to android's Log, checking
 * GarnetixLogger.enabled on every call. Built with a bus, it registers itself, and its @Handle
 * methods turn bus events into track-manager events.
 */
package com.garnetix.engine.bridge;

import android.util.Log;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.manager.EventBus;
import com.garnetix.event.Handle;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserRegisterEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.manager.TrackManager;
import com.garnetix.utils.GarnetixLogger;

/**
 * EventBridge() is the output of GarnetixLogger (android's log, while logging is enabled);
 * EventBridge(eventBus) turns bus events into the track manager's events.
 */
public final class EventBridge extends EventHandler {

	public EventBridge() {
	}

	public EventBridge(EventBus eventBus) {
		// The handlers below are private; EventBus still reaches them because it scans declared
		// methods and makes each one accessible.
		eventBus.register(this);
	}

	public final void verbose(String tag, String info) {
		// The flag is read on every call, so switching logging off takes effect at once.
		if (GarnetixLogger.enabled) Log.v(tag, info);
	}

	public final void debug(String tag, String info) {
		if (GarnetixLogger.enabled) Log.d(tag, info);
	}

	public final void warn(String tag, String info) {
		if (GarnetixLogger.enabled) Log.w(tag, info);
	}

	public final void error(String tag, String info) {
		if (GarnetixLogger.enabled) Log.e(tag, info);
	}

	private static void track(TrackManager.TrackEvent event) {
		GarnetixController.getInstance().getTrackManager().trackEvent(event);
	}

	@Handle(UserLoginEvent.class)
	private void onLogin(UserLoginEvent event) {
		// Only result 0 counts; a failed login is not tracked.
		if (event.getResult() == 0) {
			// A user with a third-platform name is tracked as LOGIN_TP, any other as LOGIN.
			boolean thirdPlatform = event.getUser().getThirdPlatformName() != null;
			track(new TrackManager.TrackEvent(thirdPlatform ? TrackManager.LOGIN_TP : TrackManager.LOGIN));
		}
	}

	@Handle(UserRegisterEvent.class)
	private void onRegister(UserRegisterEvent event) {
		// Registrations are tracked whatever their result.
		track(new TrackManager.TrackEvent(TrackManager.REGISTER));
	}

	@Handle(PaymentEvent.class)
	private void onPayment(PaymentEvent event) {
		if (event.getResult() == PaymentEvent.SUCCESS) {
			// Only successful payments are tracked, each with its order id.
			track(new TrackManager.TrackEvent(TrackManager.FINISH_ORDER).put("order_id", event.getOrderId()));
		}
	}
}
