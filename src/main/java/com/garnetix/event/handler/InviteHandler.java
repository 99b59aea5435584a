/*
 * Turns each InviteEvent from the EventBus into a success, cancel or failure callback, which
 * subclasses implement.
 */
package com.garnetix.event.handler;

import com.garnetix.event.Handle;
import com.garnetix.event.InviteEvent;

public abstract class InviteHandler extends EventHandler {

	/**
	 * Codes: 0 success, 1 cancel, 2 failure.
	 */
	@Handle(InviteEvent.class)
	private void onEvent(InviteEvent event) {
		switch (event.getResult()) {
		case 0:
			onInviteSuccess(event.getData());
			break;
		case 1:
			onUserCancel();
			break;
		// Every code other than 0 or 1 goes to onInviteFailed.
		default:
			onInviteFailed();
			break;
		}
	}

	protected abstract void onInviteSuccess(String data);

	protected abstract void onUserCancel();

	protected abstract void onInviteFailed();
}
