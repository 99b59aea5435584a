/*
 * Turns each AdditionalEvent from the EventBus into one of three callbacks for the subclass: the
 * private onEvent chooses success, cancel or failure by the result code.
 */
package com.garnetix.event.handler;

import com.garnetix.event.Handle;
import com.garnetix.event.AdditionalEvent;

public abstract class AdditionalHandler extends EventHandler {

	/**
	 * Codes: 0 success with the JSON text, 1 cancel, 2 failure.
	 */
	@Handle(AdditionalEvent.class)
	private void onEvent(AdditionalEvent event) {
		switch (event.getResult()) {
		case 0:
			getAdditionalSuccess(event.getData());
			break;
		case 1:
			onCancel();
			break;
		// Every code other than 0 or 1, negative ones included, is treated as a failure.
		default:
			getAdditionalFailed();
			break;
		}
	}

	protected abstract void getAdditionalSuccess(String response);

	protected abstract void onCancel();

	protected abstract void getAdditionalFailed();
}
