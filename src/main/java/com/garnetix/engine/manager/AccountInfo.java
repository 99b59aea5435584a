/*
 * Keeps the account's strings (username, password, user id, display name, login token and user
 * type) in the garnetix_account preferences file. The logged-in, fast, guest, source and platform
 * values live only in memory and start over when the process restarts. init must run before any
 * getter or setter, since preferences is null until then.
 */
package com.garnetix.engine.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnetix.engine.GarnetixRunConfig;

/**
 * The player's account, kept in shared preferences across restarts. The controller's callers hand
 * the login results on as (username, password, userId, displayName, loginToken, userType).
 */
public final class AccountInfo implements BaseManager {

	private SharedPreferences preferences;
	private boolean loggedIn;
	private boolean fastLogin;
	private boolean guestLogin;
	private String loginSource;
	private String platformName;

	@Override
	public final void init(GarnetixRunConfig config) {
		// Private mode: only this app can read the file.
		preferences = config.getContext().getSharedPreferences("garnetix_account", Context.MODE_PRIVATE);
	}

	@Override
	public final void release() {
	}

	private String get(String key) {
		// A key never written reads as an empty string, not null.
		return preferences.getString(key, "");
	}

	/**
	 * Takes key, value pairs in order and writes them in one synchronous commit; an odd count
	 * throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private void put(String... keysAndValues) {
		SharedPreferences.Editor editor = preferences.edit();
		// Steps by two: index i is a key and i + 1 its value, e.g. three pairs give i = 0, 2, 4.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			editor.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		editor.commit();
	}

	public final void setUserName(String username) {
		put("username", username);
	}

	public final void setPassword(String password) {
		put("password", password);
	}

	/**
	 * Unlike setLoginInfo, also stores display_name.
	 */
	public final void setCredentials(String userId, String displayName, String loginToken) {
		put("user_id", userId, "display_name", displayName, "login_token", loginToken);
	}

	public final void setLoginInfo(String userId, String loginToken) {
		put("user_id", userId, "login_token", loginToken);
	}

	public final void setUserType(String userType) {
		put("user_type", userType);
	}

	public final void saveLastAccount(String username, String password, String loginToken) {
		put("username", username, "password", password, "login_token", loginToken);
	}

	/**
	 * getAccountName and getLastUserName read the same entry, as do the other getter pairs below;
	 * only one account is stored.
	 */
	public final String getAccountName() {
		return get("username");
	}

	public final String getLastUserName() {
		return get("username");
	}

	public final String getPassword() {
		return get("password");
	}

	public final String getLastPassword() {
		return get("password");
	}

	public final String getUid() {
		return get("user_id");
	}

	public final String getLastUserId() {
		return get("user_id");
	}

	public final String getToken() {
		return get("login_token");
	}

	public final String getLastToken() {
		return get("login_token");
	}

	public final String getUserType() {
		return get("user_type");
	}

	public final String getAccountType() {
		return get("user_type");
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * A null Boolean throws NullPointerException on unboxing.
	 */
	public final void setLoggedIn(Boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * Only clears the in-memory flag; the stored credentials stay, whatever userId is given.
	 */
	public final void logout(String userId) {
		loggedIn = false;
	}

	public final void setLoginSource(String loginSource) {
		this.loginSource = loginSource;
	}

	public final void setFastLogin(boolean fastLogin) {
		this.fastLogin = fastLogin;
	}

	public final void setGuestLogin(boolean guestLogin) {
		this.guestLogin = guestLogin;
	}

	public final void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
}
