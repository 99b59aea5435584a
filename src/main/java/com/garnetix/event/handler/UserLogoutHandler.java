package com.garnetix.event.handler;

import com.garnetix.entity.User;
import com.garnetix.event.Handle;
import com.garnetix.event.UserLogoutEvent;

public abstract class UserLogoutHandler extends EventHandler {

	/**
	 * Code 0 carries the user who was signed in, code 1 means nobody was signed in.
	 */
	@Handle(UserLogoutEvent.class)
	private void onEvent(UserLogoutEvent event) {
		if (event.getResult() == 0) {
			onLogoutSuccess(event.getUser());
		} else {
			onUserNotLogin();
		}
	}

	protected abstract void onLogoutSuccess(User user);

	protected abstract void onUserNotLogin();
}
