/*
 * Event carrying the newly registered user; unlike the result events, it has no result code.
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public final class UserRegisterEvent implements Event {

	private User user;

	public UserRegisterEvent(User user) {
		this.user = user;
	}

	public final User getUser() {
		return user;
	}
}
