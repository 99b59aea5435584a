/*
 * Turns each UserUpgradeEvent into a success callback with the upgraded user, a cancel callback,
 * or a failure callback.
 */
package com.garnetix.event.handler;

import com.garnetix.entity.User;
import com.garnetix.event.Handle;
import com.garnetix.event.UserUpgradeEvent;

public abstract class UserUpgradeHandler extends EventHandler {

	@Handle(UserUpgradeEvent.class)
	private void onEvent(UserUpgradeEvent event) {
		switch (event.getResult()) {
		case 0:
			onUpgradeSuccess(event.getUser());
			break;
		case 1:
			onUserCancel();
			break;
		// Every code other than 0 or 1 counts as a failed upgrade.
		default:
			onUpgradeFailed();
			break;
		}
	}

	protected abstract void onUpgradeSuccess(User user);

	protected abstract void onUserCancel();

	protected abstract void onUpgradeFailed();
}
