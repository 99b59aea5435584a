/*
 * UserResultEvent for a logout; UserLogoutHandler treats only code 0 as success.
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public final class UserLogoutEvent extends UserResultEvent {

	public UserLogoutEvent(int result, User user) {
		super(result, user);
	}
}
