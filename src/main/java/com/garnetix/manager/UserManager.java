/*
 * Contract for the account flows. Fast login, guest upgrade, logout and user switch each take a
 * handler that receives the matching event. bindGameUserInfo attaches a game role to the active
 * user.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.utils.NotProguard;

public interface UserManager extends NotProguard {

	void requestFast(Activity activity, UserLoginHandler handler);

	void requestUpgrade(Activity activity, UserUpgradeHandler handler);

	void requestLogout(UserLogoutHandler handler);

	void requestSwitchUser(Activity activity, SwitchUserHandler handler, boolean isLoginStage);

	void bindGameUserInfo(GameUserInfo gameUserInfo);

	/**
	 * The game role that set_game_info binds to the active user.
	 */
	final class GameUserInfo {
		private String serverId;
		private String username;
		private String userId;

		/**
		 * The setters return this, so all three role fields can be set in one chain before the
		 * object is passed to bindGameUserInfo.
		 */
		public final GameUserInfo setServerId(String serverId) {
			this.serverId = serverId;
			return this;
		}

		public final GameUserInfo setUsername(String username) {
			this.username = username;
			return this;
		}

		public final GameUserInfo setUserId(String userId) {
			this.userId = userId;
			return this;
		}

		public final String getServerId() {
			return serverId;
		}

		public final String getUsername() {
			return username;
		}

		public final String getUserId() {
			return userId;
		}
	}
}
