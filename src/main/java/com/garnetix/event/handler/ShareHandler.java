/*
 * Maps each ShareEvent's result code to one of five abstract callbacks. Success passes on the
 * event's data text; the other outcomes pass nothing.
 */
package com.garnetix.event.handler;

import com.garnetix.event.Handle;
import com.garnetix.event.ShareEvent;

public abstract class ShareHandler extends EventHandler {

	@Handle(ShareEvent.class)
	private void onEvent(ShareEvent event) {
		switch (event.getResult()) {
		case ShareEvent.SUCCESS:
			onShareSuccess(event.getData());
			break;
		case ShareEvent.PLATFORM_DISABLED:
			onPlatformDisabled();
			break;
		case ShareEvent.PLATFORM_NOT_SUPPORT:
			onPlatformNotSupport();
			break;
		case ShareEvent.USER_CANCEL:
			onUserCancel();
			break;
		// Every code without its own case above goes to onShareFailed.
		default:
			onShareFailed();
			break;
		}
	}

	protected abstract void onShareSuccess(String data);

	protected abstract void onShareFailed();

	protected abstract void onPlatformDisabled();

	protected abstract void onPlatformNotSupport();

	protected abstract void onUserCancel();
}
