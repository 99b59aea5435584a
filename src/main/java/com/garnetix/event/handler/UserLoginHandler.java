/*
 * Turns each UserLoginEvent into a success callback with the user, a cancel callback, or a failure
 * callback.
 */
package com.garnetix.event.handler;

import com.garnetix.entity.User;
import com.garnetix.event.Handle;
import com.garnetix.event.UserLoginEvent;

public abstract class UserLoginHandler extends EventHandler {

	@Handle(UserLoginEvent.class)
	private void onEvent(UserLoginEvent event) {
		switch (event.getResult()) {
		case 0:
			onLoginSuccess(event.getUser());
			break;
		case 1:
			onUserCancel();
			break;
		// Every code other than 0 or 1 counts as a failed login.
		default:
			onLoginFailed();
			break;
		}
	}

	protected abstract void onLoginSuccess(User user);

	protected abstract void onUserCancel();

	protected abstract void onLoginFailed();
}
