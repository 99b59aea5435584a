/*
 * Hands the former and new users of each SwitchUserEvent to onUserSwitched; there is no result
 * code, so every event reaches the callback.
 */
package com.garnetix.event.handler;

import com.garnetix.entity.User;
import com.garnetix.event.Handle;
import com.garnetix.event.SwitchUserEvent;

public abstract class SwitchUserHandler extends EventHandler {

	@Handle(SwitchUserEvent.class)
	private void onEvent(SwitchUserEvent event) {
		onUserSwitched(event.getFormerUser(), event.getUser());
	}

	protected abstract void onUserSwitched(User formerUser, User user);
}
