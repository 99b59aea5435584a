/*
 * Base for user events that pair a result code with a user; the user may be null, as in the cancel
 * events that OriginalLoginActivity posts.
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public abstract class UserResultEvent implements Event {

	private int result;
	private User user;

	UserResultEvent(int result, User user) {
		this.result = result;
		this.user = user;
	}

	public final int getResult() {
		return result;
	}

	public final User getUser() {
		return user;
	}
}
