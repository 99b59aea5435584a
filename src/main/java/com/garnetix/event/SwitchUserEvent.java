/*
 * Event that carries both the user signed in before a switch and the user after it, for
 * SwitchUserHandler.
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public final class SwitchUserEvent implements Event {

	private User formerUser;
	private User user;

	public SwitchUserEvent(User formerUser, User user) {
		this.formerUser = formerUser;
		this.user = user;
	}

	public final User getFormerUser() {
		return formerUser;
	}

	public final User getUser() {
		return user;
	}
}
