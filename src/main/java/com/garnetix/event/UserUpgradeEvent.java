/*
 * UserResultEvent for an upgrade; OriginalLoginActivity posts code 1 with no user on cancel.
 */
package com.garnetix.event;

import com.garnetix.entity.User;

public final class UserUpgradeEvent extends UserResultEvent {

	public UserUpgradeEvent(int result, User user) {
		super(result, user);
	}
}
