/*
 * UserResultEvent for a login; UserLoginHandler treats 0 as success and 1 as cancel.
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public final class UserLoginEvent extends UserResultEvent {

	public UserLoginEvent(int result, User user) {
		super(result, user);
	}
}
