/*
 * Maps each PaymentEvent's result code to one of five abstract callbacks. Only the success
 * callback receives the whole event, so it can read the order id and the verified JSON.
 */
package com.garnetix.event.handler;

import com.garnetix.event.Handle;
import com.garnetix.event.PaymentEvent;

public abstract class PaymentHandler extends EventHandler {

	@Handle(PaymentEvent.class)
	private void onEvent(PaymentEvent event) {
		switch (event.getResult()) {
		case PaymentEvent.SUCCESS:
			onPaymentSuccess(event);
			break;
		case PaymentEvent.USER_CANCEL:
			onUserCancel();
			break;
		case PaymentEvent.TOKEN_UNAVAILABLE:
			onUserTokenUnavailable();
			break;
		case PaymentEvent.SERVER_ERROR:
			onServerError();
			break;
		// FAILED, and any code without its own case, lands in onPaymentFailed.
		default:
			onPaymentFailed();
			break;
		}
	}

	protected abstract void onPaymentSuccess(PaymentEvent event);

	protected abstract void onUserCancel();

	protected abstract void onPaymentFailed();

	protected abstract void onUserTokenUnavailable();

	protected abstract void onServerError();
}
