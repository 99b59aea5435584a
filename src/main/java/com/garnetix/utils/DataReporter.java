/*
 * Stores each login as a row of the user table, first removing the old row of the same user id
 * with the account type set beforehand, so an upgraded account replaces the one it came from.
 */
package com.garnetix.utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.garnetix.engine.controller.GarnetixController;

/**
 * Writes each login into garnetix_user_table_100, its columns in the order of the values given.
 */
public final class DataReporter {

	private static final String TABLE = "garnetix_user_table_100";

	/**
	 * The type of the account that the next record replaces, e.g. the guest being upgraded.
	 */
	private String accountType;

	/**
	 * Takes effect on the next record only, which then clears it.
	 */
	public final void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public final void record(String username, String password, String userId, String displayName,
			String loginToken, String userType, long loginTime, int isSaved) {
		SQLiteDatabase db = GarnetixController.getInstance().getDatabase();
		if (accountType != null) {
			// Deletes by user id and the old type, for example user id 42 with type guest, before
			// the new row under its new type goes in.
			db.delete(TABLE, "userid = ? and usertype = ?", new String[] { userId, accountType });
			accountType = null;
		}
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		values.put("userid", userId);
		values.put("displayname", displayName);
		values.put("logintoken", loginToken);
		values.put("usertype", userType);
		// The time is stored as its decimal string: 1500 becomes "1500".
		values.put("login_time", String.valueOf(loginTime));
		values.put("issaved", isSaved);
		db.insert(TABLE, null, values);
	}

	public final void reportLogin(String username, String password, String userId, String displayName,
			String loginToken, String userType, long loginTime, int isSaved) {
		// Behaves exactly like record, including use of the pending account type.
		record(username, password, userId, displayName, loginToken, userType, loginTime, isSaved);
	}
}
